package com.galvimex.andmaraphon.bo.statistic

import java.io.Serializable

/**
 * The last sync of a tracker app. No payload of this app carries any yet, so it has no members.
 */
class TrackerLastSyncedDate : Serializable
