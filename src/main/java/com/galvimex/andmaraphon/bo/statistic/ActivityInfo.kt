/*
 * An empty Serializable element of Statistic.activities, carrying no fields.
 */
package com.galvimex.andmaraphon.bo.statistic

import java.io.Serializable

class ActivityInfo : Serializable
