/*
 * Checks the data layer under Robolectric: the init config taken from the network or from
 * preferences, guides from storage, and the JSON parsing of trophies, challenges and the init
 * config. parse reads JSON through ProjectApi.GSON, the instance the app itself uses, so the
 * assertions cover the app's own parsing. Network tests use either TestSupport's server or a
 * one-off HttpServer on port 8089, never both at once. Tests that switch language call saveLang
 * before reading the localized getters. The challenge test shows that one parsed object answers in
 * the new language, so the language is read when a getter is called.
 */
package com.galvimex.andmaraphon

import com.galvimex.andmaraphon.api.ProjectApi
import com.galvimex.andmaraphon.api.storage.StorageApiManager
import com.galvimex.andmaraphon.bo.badges.ASOTrophy
import com.galvimex.andmaraphon.bo.challenges.*
import com.galvimex.andmaraphon.bo.challenges.ChallengeUnavailabilityReasonsType.*
import com.galvimex.andmaraphon.bo.init.InitConfig
import com.galvimex.andmaraphon.bo.init.InitConfig.UpdateStatus
import com.galvimex.andmaraphon.bo.sport.SportType
import com.galvimex.andmaraphon.utils.PreferenceUtils
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DataLayerTest {

    /**
     * The reified T lets each call name only the type, as in parse<ASOTrophy>(json).
     */
    private inline fun <reified T> parse(json: String): T = ProjectApi.GSON.fromJson(json, T::class.java)

    /**
     * blockingGet waits for the single result, so each call is one complete fetch.
     */
    private fun liveItemOfInitConfig() = ProjectApi.initApiManager.getInitConfig(5000).blockingGet().liveItem

    @Test
    fun remoteConfigSetsVersionAndIsReused() {
        TestSupport.startServer()
        val config = ProjectApi.initApiManager.getInitConfig(5000).blockingGet()
        assertNotNull(config.liveItem)
        // After the served config is fetched, the stored last version code is 2.
        assertEquals(2, PreferenceUtils.lastVersionCode)
        // assertSame: ProjectApi.config holds the very object the fetch returned, not a fresh
        // parse.
        assertSame(config, ProjectApi.config)
    }

    @Test
    fun remoteDownGivesPersistedConfigFromVersion2ElseAsset() {
        // With no server running, the result has to come from what was stored before.
        TestSupport.stopServer()
        PreferenceUtils.initConfig = parse("""{"live_item": {"is_shown": true}}""")
        PreferenceUtils.lastVersionCode = 1
        // With the same stored config, version code 1 gives no live item and version code 2 gives
        // one.
        assertNull(liveItemOfInitConfig())
        PreferenceUtils.lastVersionCode = 2
        assertNotNull(liveItemOfInitConfig())
        // An empty reply, no config, leaves an older version's persisted config unused
        PreferenceUtils.lastVersionCode = 1
        // A server on the port the app calls that answers 200 with no body at all.
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 8089), 0)
        // A length of -1 in sendResponseHeaders means the response has no body.
        server.createContext("/") { it.sendResponseHeaders(200, -1); it.close() }
        server.start()
        try {
            assertNull(liveItemOfInitConfig())
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun guidesFollowTheAppLanguage() {
        TestSupport.startServer()
        val manager = StorageApiManager(RuntimeEnvironment.getApplication())
        PreferenceUtils.saveLang("en")
        // single() also asserts that exactly one guide comes back.
        assertEquals("Marathon training plan", manager.getGuides().blockingGet().single().name)
        PreferenceUtils.saveLang("fr")
        val guide = manager.getGuides().blockingGet().single()
        assertEquals("Plan d'entraînement marathon" to "http://localhost:8089/guides/guide.pdf", guide.name to guide.url)
    }

    @Test
    fun trophyReadsTextsTypeAndDate() {
        val json = """{"name_en": "Ten", "name_fr": "Dix", "type": "challenge",
            "obtained": true, "obtention_date": "2021-10-03T08:00:00.000Z"}"""
        val english = parse<ASOTrophy>(json)
        assertEquals("Ten", english.getTitle())
        assertEquals(ChallengeType.CHALLENGE, english.getChallengeType())
        assertTrue(english.isFinishedByUser())
        // getObtentionDate gives the epoch milliseconds of the full ISO timestamp in
        // obtention_date.
        assertEquals(1633248000000L, english.getObtentionDate())
        PreferenceUtils.saveLang("fr")
        // Replacing "challenge" changes only the type value. Cutting the seconds and the zone from
        // the date leaves a date the parser does not read, which gives 0.
        val french = parse<ASOTrophy>(json.replace("challenge", "badge").replace("08:00:00.000Z", "08:00"))
        assertEquals("Dix", french.getTitle())
        // A "badge" type maps to ChallengeType.AUTO.
        assertEquals(ChallengeType.AUTO, french.getChallengeType())
        assertEquals(0L, french.getObtentionDate())
    }

    @Test
    fun challengeReadsGoalsFromTheFirstRuleAndItsStatistics() {
        val challenge = parse<ASOChallengeInfo>("""{"name_en": "Run", "name_fr": "Course",
            "start_date": "2021-10-01T00:00:00.000Z", "end_date": "soon", "media_type": "youtube", "sport": "Running",
            "unavailability_reasons": ["age", "weather", "trial_registered"],
            "rule": [{"distance": "10.5", "time": "1.5"}, {"time": "3"}],
            "completion": {"completion": 50, "total_distance": 4.2, "total_duration": 0.5, "total_run": 3.9},
            "winners_gift": {"name": {"en": "Shoes", "fr": "Chaussures"}}}""")
        assertEquals("Run" to "Shoes", challenge.title to challenge.winnerGift?.name)
        // start_date gives epoch milliseconds, and the unreadable end_date "soon" gives 0, as the
        // trophy date did.
        assertEquals(1633046400000L to 0L, challenge.dateStart to challenge.dateFinish)
        assertEquals(MediaType.YOUTUBE to SportType.RUNNING, challenge.mediaType to challenge.sport)
        // Only the known reasons are kept, in their order; "weather" is dropped.
        assertEquals(listOf(AGE, TRIAL_REGISTERED), challenge.challengeUnavailabilityReasons)
        // The first rule has both a distance and a time, and the category is DISTANCE.
        assertEquals(ChallengeCategory.DISTANCE, challenge.challengeCategory)
        // Goals come from the first rule only. 10.5 km gives 10500 m, and 1.5 h gives 1.5 * 3600 *
        // 1000 = 5400000 ms; the second rule's time of 3 is not used.
        assertEquals(10500 to 5400000L, challenge.distanceToGoM to challenge.timeToGoMs)
        // total_distance 4.2 gives 4200 m, and total_duration 0.5 gives 1800000 ms, which is half
        // an hour.
        assertEquals(4200L to 1800000L, challenge.metersRunByUser to challenge.msRunByUser)
        // 3 comes from total_run 3.9 with its fraction dropped. completion 50 is read as a float.
        assertEquals(50f to 3, challenge.statistic?.completion to challenge.statistic?.numberOfActivities)
        PreferenceUtils.saveLang("fr")
        assertEquals("Course" to "Chaussures", challenge.title to challenge.winnerGift?.name)
    }

    @Test
    fun initConfigLiveStartAndVersionRule() {
        // Seconds, the unit of countdown_end_timestamp.
        val now = System.currentTimeMillis() / 1000
        fun live(end: Long) = parse<InitConfig>("""{"live_item": {"is_shown": true, "countdown_end_timestamp": $end}}""")
        // An end a minute in the past means the live has started; an end an hour ahead means it
        // has not.
        assertTrue(live(now - 60).isLiveStarted)
        assertFalse(live(now + 3600).isLiveStarted)
        fun version(current: Int, min: Int) = parse<InitConfig>(
            """{"force_update": {"android": {"current_version": $current, "min_version": $min}}}""").checkVersion()
        // The outcome also depends on the running app's version code. With the same
        // current_version, raising min_version from 2 to 3 turns SOFT into FORCE_UPDATE.
        assertEquals(UpdateStatus.UPTODATE, version(2, 5))
        assertEquals(UpdateStatus.SOFT, version(5, 2))
        assertEquals(UpdateStatus.FORCE_UPDATE, version(5, 3))
    }

    @Test
    fun initConfigTextsAndUrlsFollowTheAppLanguage() {
        val config = parse<InitConfig>("""{"live_item": {"before_en": "Soon", "before_fr": "Bientôt"},
            "app_urls": {"cgu_en": "cgu-en", "cgu_fr": "cgu-fr"},
            "login": {"forgot_password_url_en": "pw-en", "forgot_password_url_fr": "pw-fr"}}""")
        PreferenceUtils.saveLang("en")
        // A lambda, so that each call reads the getters again after the language changes.
        val texts = { listOf(config.liveBeforeStart, config.cguUrl, config.loginForgetPasswordUrl) }
        assertEquals(listOf("Soon", "cgu-en", "pw-en"), texts())
        PreferenceUtils.saveLang("fr")
        assertEquals(listOf("Bientôt", "cgu-fr", "pw-fr"), texts())
    }
}
