package com.dravono.apps.core.data.chat.model

import com.dravono.apps.android.chatapi.ChatDetailsQuery
import com.dravono.apps.core.data.chat.coreapi.GetPlanningsQuery

/**
 * A chat's channel data with the plannings and the title of the event that the channel links to.
 * A channel with no event or planning link comes with no plannings and no title.
 */
data class ChatDetails(
    val channel: ChatDetailsQuery.Data,
    val plannings: List<GetPlanningsQuery.Core_planning>,
    val eventTitle: String?
)
