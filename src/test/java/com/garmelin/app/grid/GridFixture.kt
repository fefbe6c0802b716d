package com.garmelin.app.grid

import com.garmelin.app.TestServer
import com.google.firebase.auth.FirebaseAuth
import io.socket.client.Ack
import io.socket.client.IO
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

/**
 * A racing challenge on the stand-in server, owned by a new guest signed in on the login screen: one grid stage whose
 * positions give 10, 6 and 4 points, with a "Pole" tag, three competitors and one grid. The data is
 * made through the server's own REST and socket actions, as another client of the owner would.
 */
class GridFixture(comps: Int = 3, inGrid: Boolean = true, score: List<Int> = listOf(10, 6, 4), team: Boolean = false) {
    val token: String = TestServer.signInAsGuest().let { FirebaseAuth.getInstance().currentUser!!.getIdToken(false).result!!.token!! }
    val code: String = JSONObject(http("POST", "/challenge", JSONObject(mapOf("name" to "Race", "modalityId" to "auto_racing", "isTeam" to team))))
        .getString("linkCode")
    private val socket = IO.socket("${TestServer.url}/challenge", IO.Options().apply {
        auth = mapOf("tokenId" to token, "challengeLinkCode" to code)
    }).connect()
    val stageId: String
    val gridId: String
    val comps: List<String>
    val tagId: String

    init {
        act("add-stage", JSONObject(mapOf("type" to "table", "matchType" to "allvsall", "name" to "Race", "score" to JSONArray(score),
            "gridTags" to JSONObject(mapOf("t" to JSONObject(mapOf("name" to "Pole", "color" to "#FF0000")))))))
        stageId = room("room-challenge-stages").getJSONObject("stages").keys().next()
        if (comps > 0) act("add-competitor", JSONObject(mapOf("qty" to comps)))
        act("add-grid", JSONObject(mapOf("stageId" to stageId)))
        gridId = room("room-challenge-stage-details", stageId).getJSONObject("grids").keys().next()
        this.comps = room("room-challenge-competitors").getJSONObject("competitors").let { c -> c.keys().asSequence().sortedBy { c.getJSONObject(it).getString("name") }.toList() }
        if (inGrid) act("add-grid-competitors", JSONObject(mapOf("gridId" to gridId, "competitors" to JSONArray(this.comps))))
        tagId = grid().getJSONObject("gridTags").keys().next()
    }

    /** The grid as the owner's grid screen receives it. */
    fun grid(): JSONObject = room("room-challenge-grid-details", gridId)

    fun act(event: String, args: JSONObject): JSONObject = call(event, args)

    fun room(name: String, id: String? = null): JSONObject = call("enter-room", JSONObject().put("room", name).put("roomId", id ?: JSONObject.NULL))

    private fun call(event: String, args: JSONObject): JSONObject {
        val answer = CompletableFuture<JSONObject>()
        socket.emit(event, args, Ack { a -> answer.complete(a.firstOrNull() as? JSONObject ?: JSONObject()) })
        return answer.get(30, TimeUnit.SECONDS)
    }

    private fun http(method: String, path: String, body: JSONObject): String = TestServer.http(method, path, body.toString(), token)
}
