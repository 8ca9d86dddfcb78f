package com.galvimex.andmaraphon.bo.statistic

import java.io.Serializable

/**
 * One activity of a statistic. No payload of this app carries any yet, so it has no members.
 */
class ActivityInfo : Serializable
