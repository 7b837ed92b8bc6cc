package com.dravono.apps.core.data.model.general;

import java.io.Serializable;

/**
 * A program's discussion. The summary card only passes it on to its listener.
 */
public final class Discussion implements Serializable {
}
