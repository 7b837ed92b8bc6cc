/*
 * Wraps a chat API client, a file-upload client and a second GraphQL client so callers can send
 * and read chat messages, manage channels and video call rooms, and upload files, all as RxJava
 * streams. Most operations first get the acting user id from asUser, which reads the mutable
 * asUserId when the stream is subscribed, then pass it to a ChatClient call. File messages go
 * through uploadFromUri, which opens the Uri, requests an upload slot, checks the size limit,
 * posts the bytes through AmazonClient and yields an upload id that sendFileMessage attaches to a
 * new message. getChatDetails joins channel data with plannings and an event title from the core
 * client. The fire-and-forget helpers subscribe on ioScheduler and only log the outcome.
 */
package com.dravono.apps.core.data

import android.content.ContentResolver
import android.net.Uri
import android.webkit.MimeTypeMap
import androidx.core.net.toFile
import app.update.ContentInfoReader
import app.util.rx.RxExtensionsKt
import com.apollographql.apollo.api.toInput
import com.dravono.apps.android.chatapi.AddReactionMutation
import com.dravono.apps.android.chatapi.CreateChannelMutation
import com.dravono.apps.android.chatapi.JoinVideoCallRoomMutation
import com.dravono.apps.android.chatapi.LeaveVideoCallRoomMutation
import com.dravono.apps.android.chatapi.OwnedChannelMessagesQuery
import com.dravono.apps.android.chatapi.OwnedUsersQuery
import com.dravono.apps.android.chatapi.PublicChannelMessagesQuery
import com.dravono.apps.android.chatapi.PublicChannelsQuery
import com.dravono.apps.android.chatapi.QuestionsQuery
import com.dravono.apps.android.chatapi.RemoveReactionMutation
import com.dravono.apps.android.chatapi.SendMessageMutation
import com.dravono.apps.android.chatapi.fragment.ChannelUserFragment
import com.dravono.apps.android.chatapi.fragment.MessageFragment
import com.dravono.apps.android.chatapi.fragment.VideoCallRoom
import com.dravono.apps.android.chatapi.type.CreateMessageInput
import com.dravono.apps.android.chatapi.type.CursorPaginationInput
import com.dravono.apps.android.chatapi.type.ExternalLinkInput
import com.dravono.apps.android.chatapi.type.ExternalLinkType
import com.dravono.apps.android.chatapi.type.MessageFileInput
import com.dravono.apps.android.chatapi.type.MessageMentionInput
import com.dravono.apps.android.chatapi.type.MessageType
import com.dravono.apps.android.chatapi.type.VoteState
import com.dravono.apps.core.data.chat.AmazonClient
import com.dravono.apps.core.data.chat.ChatClient
import com.dravono.apps.core.data.chat.CoreApolloClient
import com.dravono.apps.core.data.chat.model.ChatDetails
import com.dravono.apps.core.data.error.UploadException
import com.dravono.apps.core.data.model.PagedResult
import com.dravono.apps.data.model.SelfUser
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.BackpressureStrategy
import io.reactivex.rxkotlin.subscribeBy
import timber.log.Timber
import java.io.FileNotFoundException
import java.io.InputStream
import javax.inject.Provider

/**
 * Calls that need an acting user fail with IllegalStateException while asUserId is null. Streams
 * built here do nothing until subscribed, except the page check in getMyChannelsPage, which throws
 * at once.
 */
class ChatDataSource(
    accessRepository: AccessRepository,
    private val chatClient: ChatClient,
    private val amazonClient: AmazonClient,
    private val contentResolver: ContentInfoReader,
    private val ioScheduler: Scheduler,
    private val coreApolloClient: Provider<CoreApolloClient>
) {
    /**
     * Read once from the self user at construction and may be reassigned later; asUser reads it at
     * subscription time, so a value set after a stream is built but before it is subscribed is
     * still used.
     */
    var asUserId: String? = accessRepository.getSelfUser()?.userId

    /**
     * Emits the id of the uploaded file. Order: request an upload slot for the acting user, record
     * its url, id and form fields, reject files over the slot's size limit, read the whole stream
     * into memory, then post it.
     */
    private fun uploadFromUri(uri: Uri): Single<String> {
        // A Uri that cannot be resolved fails before any upload slot is requested.
        val uploadInfo = resolveUploadInfo(uri)
            ?: return Single.error(FileNotFoundException("File with given uri doesn't exist: $uri"))

        // These locals carry values from the slot response in doOnSuccess to the final upload
        // step; that is why the final step can use non-null assertions.
        var uploadUrl: String? = null
        var uploadId: String? = null
        val urlFields = HashMap<String, String?>()

        return asUser()
            .flatMap { userId ->
                chatClient.requestFileUpload(
                    uploadInfo.fileName,
                    uploadInfo.contentType,
                    uploadInfo.length.toInt(),
                    userId
                )
            }
            .doOnSuccess { postUploadUrlResults ->
                val postUploadUrl = postUploadUrlResults.requestFileUpload.first().postUploadUrl
                // Only the first entry of requestFileUpload is used, for the url, the id and the
                // size limit.
                uploadUrl = postUploadUrl.url
                uploadId = postUploadUrlResults.requestFileUpload.first().id

                // Field names are lowercased as keys, so names that differ only by case collapse
                // to one entry and the last value wins.
                postUploadUrl.fields.forEach { field ->
                    urlFields[field.name.toLowerCase()] = field.value
                }
            }
            .map {
                // The limit is checked after the slot is granted but before any bytes are read;
                // for example, a length of 5,000,000 against a limit of 4,000,000 throws
                // UploadException carrying both numbers.
                val maxSize = it.requestFileUpload.first().postUploadUrl.maxSizeInBytes
                if (uploadInfo.length > maxSize) {
                    throw UploadException("Max chat api upload size exceeded!", uploadInfo.length, maxSize.toLong())
                }
                // use closes the stream after reading; doFinally closes it again to cover an error
                // or disposal that happens before this step runs.
                uploadInfo.inputStream.use { it.readBytes() }
            }.flatMap { byteArray ->
                amazonClient.uploadFile(urlFields, uploadInfo.contentType, byteArray, uploadUrl!!)
                    .toSingle { uploadId!! }
            }.doFinally { uploadInfo.inputStream.close() }

    }

    /**
     * defer postpones the null check to each subscription, so the id in effect then is used rather
     * than the one present when the Single was created.
     */
    private fun asUser(): Single<String> {
        return Single.defer {
            asUserId?.let { Single.just(it) }
                ?: Single.error(IllegalStateException("asUserId has not been set!"))
        }
    }

    /**
     * Only content and file schemes are handled; any other scheme, a missing MIME type, a missing
     * stream or a missing file gives null, which uploadFromUri turns into FileNotFoundException.
     */
    private fun resolveUploadInfo(uri: Uri): UploadInfo? {
        when (uri.scheme) {
            ContentResolver.SCHEME_CONTENT -> {
                // A null display name becomes an empty string in the result below.
                val (fileName, length) = contentResolver.queryNameAndSize(uri)
                val contentType = contentResolver.getMimeType(uri) ?: return null
                val inputStream = contentResolver.openInputStream(uri) ?: return null
                return UploadInfo(fileName ?: "", length, contentType, inputStream)
            }

            ContentResolver.SCHEME_FILE -> {
                // The MIME type comes from the extension in the Uri string alone; an unknown
                // extension yields null and so no upload info.
                val fileExt = MimeTypeMap.getFileExtensionFromUrl(uri.toString())
                val contentType =
                    MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExt)
                val file = uri.toFile()
                if (file.exists() && contentType != null) {
                    return UploadInfo(file.name, file.length(), contentType, file.inputStream())
                }
            }
        }
        return null
    }


    /**
     * Merges a one-time count query with the live count subscription; merge emits in arrival
     * order, so a live update may arrive before the initial value.
     */
    fun observeUnreadCount(): Flowable<Int> {
        return asUser().flatMapPublisher { asUserId ->
            val initialFetch = chatClient.unreadChannelsCount(asUserId)
                .toFlowable(BackpressureStrategy.LATEST)

            return@flatMapPublisher Flowable.merge(initialFetch, chatClient.unreadChannelsCountSubscription())
        }


    }

    fun removeReaction(
        messageId: String,
        reaction: String
    ): Single<RemoveReactionMutation.Data> {
        return asUser().flatMap { chatClient.removeReaction(messageId, reaction, it) }
    }


    /**
     * The acting user is resolved here and again inside uploadFromUri; the message carries only
     * the file, with no text or mentions.
     */
    fun sendFileMessage(channelId: String, uri: Uri): Single<SendMessageMutation.Data> {
        return asUser().flatMap { asUserId ->
            uploadFromUri(uri).flatMap { uploadId ->
                val input = CreateMessageInput(channelId, listOf(MessageFileInput(fileId = uploadId)))
                chatClient.sendMessage(input, asUserId)
            }
        }
    }

    /**
     * Differs from sendMessage only in marking the message type as QUESTION.
     */
    fun sendQuestionMessage(
        channelId: String,
        message: String,
        mentions: List<MessageMentionInput>
    ): Single<SendMessageMutation.Data> {
        return asUser().flatMap { asUserId ->
            val input = CreateMessageInput(
                channelId = channelId,
                mentions = mentions,
                type = MessageType.QUESTION.toInput(),
                message = message.toInput()
            )

            chatClient.sendMessage(input, asUserId)
        }
    }

    fun sendMessage(
        channelId: String,
        message: String,
        mentions: List<MessageMentionInput>
    ): Single<SendMessageMutation.Data> {
        return asUser().flatMap { asUserId ->
            val input = CreateMessageInput(
                channelId = channelId,
                mentions = mentions,
                message = message.toInput()
            )

            chatClient.sendMessage(input, asUserId)
        }
    }


    /**
     * Needs no acting user and passes the client's stream through unchanged;
     * observeChannelMessages does the same for one channel.
     */
    fun observeAllMessages(): Flowable<MessageFragment> {
        return chatClient.getMessageUpdatedSubscription()
    }

    fun observeChannelMessages(channelId: String): Flowable<MessageFragment> {
        return chatClient.newMessageSubscription(channelId)
    }

    fun submitVote(messageId: String, vote: VoteState): Single<MessageFragment> {
        return asUser().flatMap { asUserId ->
            chatClient.voteOnMessage(messageId, vote, asUserId)
        }
    }

    fun addReaction(messageId: String, reaction: String): Single<AddReactionMutation.Data> {
        return asUser().flatMap { chatClient.addReaction(messageId, reaction, it) }
    }

    /**
     * userId is the other member of the new channel, while asUserId is the user creating it.
     */
    fun createChannel(userId: String): Single<CreateChannelMutation.Data> {
        return asUser().flatMap { asUserId ->
            chatClient.createChannel(
                userId,
                asUserId
            )
        }
    }

    /**
     * Creates a room for the channel, then hands the result to flatMapIf with a predicate on a
     * null url and a branch that joins the room by its id and maps to the joined room's fragment.
     */
    fun createVideoCallRoom(channelId: String): Single<VideoCallRoom> {
        return asUser().flatMap { asUserId ->
            val videoCallRoomSingle = chatClient
                .createVideoCallRoom(channelId, asUserId)
                .map { it.createVideoCallRoom.fragments.videoCallRoom }

            RxExtensionsKt.flatMapIf(videoCallRoomSingle, { it.url == null }) {
                joinVideoCallRoom(it.id).map { it.videoCallRoom.fragments.videoCallRoom }
            }
        }
    }


    /**
     * Fire-and-forget: the Disposable is dropped, errors are only logged and the caller cannot
     * tell whether it succeeded.
     */
    fun markMessagesSeen(channelUserId: String, lastSeenMessageId: String) {
        declareMessagesSeen(channelUserId, lastSeenMessageId)
            .subscribeOn(ioScheduler)
            .subscribeBy(
                onError = { Timber.e(it, "Error declaring messages as seen!") },
                onComplete = { Timber.d("Declared messages seen for userChannel: $channelUserId") }
            )
    }

    /**
     * Unlike most calls here, this one does not go through asUser.
     */
    fun declareMessagesSeen(channelUserId: String, lastSeenMessageId: String): Completable {
        return chatClient.declareLatestMessageSeen(channelUserId, lastSeenMessageId)
    }

    /**
     * The ids reach the client as an array; with no ids an empty array is passed.
     */
    fun getMessagesByIds(vararg ids: String): Single<List<MessageFragment>> {
        return asUser().flatMap { asUserId ->
            chatClient.getMessages(ids, asUserId)
        }
    }

    /**
     * Only the first public channel in the response is read. With links PLANNING p1, EVENT e1 and
     * EVENT e2, the planning ids are [p1] and the event id is e1.
     */
    fun getChatDetails(userId: String, channelId: String): Observable<ChatDetails> {
        return chatClient.chatDetails(userId, channelId).flatMap { channelsData ->

            val channel = channelsData.publicChannels.firstOrNull()
            val externalLinks = channel?.channel?.fragments?.channelFragment?.externalLinks
            // All PLANNING link ids are collected, but only the first EVENT link is used. If
            // either is missing, no plannings or event title are fetched and the channel data
            // comes alone.
            val planningIds =
                externalLinks?.filter { it.type == ExternalLinkType.PLANNING }?.map { it.id }
            val eventId = externalLinks
                ?.firstOrNull { it.type == ExternalLinkType.EVENT }?.id


            // planningIds is null only when there are no external links at all; a channel with an
            // EVENT link and no PLANNING link passes with an empty list and still fetches.
            if (eventId != null && planningIds != null) {
                // The Provider is asked for a client on each emission of channel data.
                val planningsObservable = coreApolloClient.get().getPlannings(planningIds, eventId)

                    // The event is fetched after the plannings, once for each plannings emission,
                    // and paired with them before building ChatDetails.
                    planningsObservable.flatMap { planningStartList ->
                    coreApolloClient.get().getEvent(eventId).map { eventData ->
                        Pair(
                            planningStartList,
                            eventData.core_event.title
                        )
                    }
                }.map { info ->
                    ChatDetails(
                        channelsData,
                        info.first,
                        info.second
                    )
                }
            } else {
                Observable.just(ChatDetails(channelsData, emptyList(), null))
            }
        }
    }

    fun getPublicChannels(
        eventId: List<String>?,
        type: ExternalLinkInput?
    ): Observable<PublicChannelsQuery.Data> {
        return asUser().flatMapObservable { chatClient.publicChannels(eventId, type, it) }
    }

    /**
     * Pages are 40 channels each and start at 0; page 2 asks for offset 80.
     */
    fun getMyChannelsPage(page: Int): Observable<PagedResult<ChannelUserFragment>> {

        if (page < 0) {
            throw IllegalArgumentException("Page cannot be negative. Given page: $page}")
        }

        // 40 channels per page
        return asUser().flatMapObservable { chatClient.myChannel(40, page * 40, listOf(it)) }
            .map {
            // Rounds up: 85 channels give (85 + 39) / 40 = 3 pages, 40 give 1 and 0 give 0.
            val pages = (it.channelUserCount + 40 - 1) / 40
            PagedResult(
                page,
                it.channelUserCount,
                pages,
                it.channelsUsers.map { it.fragments.channelUserFragment }
            )

        }.distinctUntilChanged()
    }

    /**
     * Needs no acting user, like getOwnedUsers.
     */
    fun getOwnedChannelMessages(
        channelId: String,
        pagination: CursorPaginationInput
    ): Observable<OwnedChannelMessagesQuery.Data> {
        return chatClient.ownedChannelMessages(channelId, pagination)
    }


    fun getOwnedUsers(): Observable<OwnedUsersQuery.Data> {
        return chatClient.getOwnedUsers()
    }


    fun getPublicChannelMessages(
        channelId: String,
        pagination: CursorPaginationInput
    ): Observable<PublicChannelMessagesQuery.Data> {
        return asUser().flatMapObservable { chatClient.publicChannelMessages(channelId, pagination, it) }
    }

    fun getQuestions(
        channelId: String,
        lastMessageId: String?
    ): Observable<QuestionsQuery.Data> {
        return asUser().flatMapObservable { chatClient.questions(channelId, lastMessageId, it) }
    }


    fun leaveChannel(channelId: String): Completable {
        return asUser().flatMapCompletable {
            chatClient.leaveChannel(channelId, it)
        }
    }


    fun joinVideoCallRoom(videoCallRoomId: String): Single<JoinVideoCallRoomMutation.Data> {
        return asUser().flatMap { chatClient.joinVideoCallRoom(videoCallRoomId, it) }
    }

    fun clearChannelUserStatus(channelUserId: String): Completable {
        return asUser().flatMapCompletable {
            chatClient.clearChannelUserStatus(channelUserId, it)
        }
    }

    fun leaveVideoCallRoom(videoCallRoomId: String): Single<LeaveVideoCallRoomMutation.Data> {
        return asUser().flatMap { chatClient.leaveVideoCallRoom(videoCallRoomId, it) }

    }

    /**
     * Fire-and-forget like markMessagesSeen: the Disposable is dropped and the result is only
     * logged.
     */
    fun leaveVideoCallRoomAsync(videoCallRoomId: String) {
        leaveVideoCallRoom(videoCallRoomId)
            .subscribeOn(ioScheduler)
            .subscribeBy(
                onError = { Timber.e(it, "Error leaving the video call room: $videoCallRoomId") },
                onSuccess = { Timber.d("Left the video call room: $videoCallRoomId") }
            )
    }

    /**
     * Unwraps each activity event to its channel user fragment and needs no acting user.
     */
    fun observeMyChannels(): Flowable<ChannelUserFragment> {
        return chatClient.channelUserActivitySubscription().map { it.channelUserActivity.fragments.channelUserFragment }
    }


    /**
     * Holds an already opened stream. Whoever reads it is responsible for closing it, as the
     * upload does with use, and with doFinally when it fails or is disposed first.
     */
    private data class UploadInfo(
        val fileName: String,
        val length: Long,
        val contentType: String,
        val inputStream: InputStream
    )

}
