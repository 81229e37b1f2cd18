package com.seldedex.network

import com.android.volley.Request
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.RequestFuture
import com.android.volley.toolbox.Volley
import com.facebook.react.bridge.ReactApplicationContext
import com.seldedex.ERROR_CODE
import com.seldedex.SUCCESS_CODE
import org.json.JSONArray
import org.json.JSONObject

/**
 * Endpoint of the DNS-over-HTTPS JSON resolver; a host app or a test may point it elsewhere.
 */
var resolverUrl = "https://dns.google.com/resolve"

/**
 * Looks up the SRV record for hash over Google's DNS-over-HTTPS JSON API and reports the target
 * host or the error message.
 */
fun getSyncDomain(
    reactContext: ReactApplicationContext,
    hash: String,
    callback: (String, String) -> Unit,
) {
    val domain = "_$hash._tcp.hostlist.example"
    val url = "$resolverUrl?name=$domain&type=srv"
    val queue = Volley.newRequestQueue(reactContext)
    try {
        val future = RequestFuture.newFuture<JSONObject>()
        val request = JsonObjectRequest(Request.Method.GET, url, null, future, future)
        // Caching is off so each call asks the resolver again.
        request.setShouldCache(false)
        queue.add(request)
        // Blocks the calling thread until the response or error arrives; Volley errors surface
        // here as exceptions.
        val response = future.get()
        callback(SUCCESS_CODE, getHost(getDomainInfo(response)))
    } catch (e: Exception) {
        // Any failure ends here, including a missing Answer or malformed data; the message may be
        // the text null.
        callback(ERROR_CODE, e.message.toString())
    } finally {
        queue.stop()
    }
}

// SRV data looks like "priority weight port target."; returns the target without its trailing dot
private fun getHost(domainInfo: String = ""): String =
    domainInfo.split(" ")[3].let { it.substring(0, it.length - 1) }

/**
 * Uses only the first answer; get throws when Answer is absent, which is reported as an error.
 */
private fun getDomainInfo(response: JSONObject) =
    (response.get("Answer") as JSONArray).getJSONObject(0).get("data") as String
