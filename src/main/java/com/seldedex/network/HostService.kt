package com.seldedex.network

import android.annotation.SuppressLint
import android.provider.Settings
import com.facebook.react.bridge.ReactApplicationContext
import com.google.common.hash.Hashing
import java.nio.charset.Charset
import java.util.HashSet
import java.util.TimeZone

fun findHost1(reactContext: ReactApplicationContext, callback: (String, String) -> Unit) =
    getSyncDomain(reactContext, getHash1(getDeviceId(reactContext)), callback)

fun findHost2(reactContext: ReactApplicationContext, callback: (String, String) -> Unit) =
    getSyncDomain(reactContext,
        getHash2(getDeviceId(reactContext), getTimeZoneId()),
        callback)

/**
 * Device falls into one of 20 buckets, so at most 20 lookup names. Example: ratio -0.537 gives 53,
 * and 53 % 20 + 1 = 14.
 */
private fun getHash1(deviceId: String) = getHash("mobile_sorry_${getDistribution(deviceId.hashCode(), 20)}")
/**
 * Time zone picks one of 4 buckets and device one of 6, giving up to 24 names.
 */
private fun getHash2(deviceId: String, timeZoneId:String) = getHash("mobile_geo_${getDistribution(timeZoneId.hashCode(), 4)}_${getDistribution(deviceId.hashCode(), 6)}")
fun getTimeZoneId() = TimeZone.getDefault().id
/**
 * A device keeps its bucket as long as its ANDROID_ID stays the same.
 */
@SuppressLint("HardwareIds")
private fun getDeviceId(reactContext: ReactApplicationContext) =
    Settings.Secure.getString(reactContext.contentResolver, Settings.Secure.ANDROID_ID)

// Maps n onto a bucket in 1..k
private fun getDistribution(n: Int, k: Int) = Math.abs(Hashing.murmur3_32().hashInt(n).toString().hashCode() / Int.MAX_VALUE.toDouble() * 100).toInt() % k + 1

/**
 * Counts distinct hashes over 10,000 inputs; with 20 buckets the set holds at most 20.
 */
fun getDistributionTest(){
    val times = 10_000
    val distribution = HashSet<String>()
    repeat(times) {
        distribution.add(getHash("mobile_sorry_${getDistribution(it + 1, 20)}"))
    }
    print(distribution)
}
/**
 * Hex MD5 of text in the platform default charset; this hex string becomes the SRV label.
 */
private fun getHash(text: String) =
    Hashing.md5().hashString(text, Charset.defaultCharset()).toString()
