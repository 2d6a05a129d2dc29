/*
 * Assembles the device registration payload for the current customer. Device and app details come
 * from Android system services, build constants and the Firebase token. These are wrapped in
 * Device models and combined with the stored device id and the application id from registration
 * data. collectDeviceData is the public entry: it calls buildAttributes, which pulls app info,
 * network type and free memory through the private helpers, and then buildDeviceOut links the
 * optional customer and the application.
 */
package com.synevik.library.repository.use_cases

import android.app.ActivityManager
import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.telephony.TelephonyManager
import com.synevik.library.core.models.user.HCUser
import com.synevik.library.repository.models.local.Attributes
import com.synevik.library.repository.models.local.Device
import com.synevik.library.repository.models.local.DeviceData
import com.synevik.library.repository.models.remote.customer.NDeviceApplication
import com.synevik.library.repository.models.remote.customer.NDeviceApplicationData
import com.synevik.library.repository.models.remote.customer.NDeviceAttributes
import com.synevik.library.repository.models.remote.customer.NDeviceCustomer
import com.synevik.library.repository.models.remote.customer.NDeviceData
import com.synevik.library.repository.models.remote.customer.NDeviceOut
import com.synevik.library.repository.models.remote.customer.NDeviceRelationships
import com.synevik.library.repository.storage.local.client.CustomerRepository
import com.synevik.library.repository.storage.local.token.SecureRepository
import com.synevik.library.utils.extensions.ContextExt
import com.synevik.library.utils.firebase.FirebaseServiceHelper
import com.synevik.library.utils.logger.HcLogger
import java.util.TimeZone

internal class HcGetUserDeviceDataUseCase(
    private val context: Context,
    private val customerRepository: CustomerRepository,
    private val secureRepository: SecureRepository,
    private val logger: HcLogger
) : UseCase {

    /**
     * Fills an ActivityManager.MemoryInfo from the activity service and returns its availMem, the
     * memory currently available in bytes.
     */
    private fun getAvailableMemory(context: Context): Long {
        val memInfo = ActivityManager.MemoryInfo()
        val systemService = context.getSystemService(Context.ACTIVITY_SERVICE)
        (systemService as ActivityManager).getMemoryInfo(memInfo)
        return memInfo.availMem
    }

    /**
     * Maps the active network to a label. Wi-Fi gives NETWORK_TYPE_WIFI, and mobile gives a label
     * for the radio subtype. No active network, or any other network type, gives
     * NETWORK_TYPE_UNKNOWN.
     */
    private fun getNetworkType(context: Context): String {
        var networkType: String? = null
        val systemService = context.getSystemService(Context.CONNECTIVITY_SERVICE)
        val network = (systemService as ConnectivityManager).activeNetworkInfo

        if (network != null && network.type == ConnectivityManager.TYPE_WIFI) {
            networkType = "NETWORK_TYPE_WIFI"
        } else if (network != null && network.type == ConnectivityManager.TYPE_MOBILE) {

            // Subtypes not listed fall back to the generic label, so an LTE subtype yields
            // NETWORK_TYPE_MOBILE.
            val generationType = when (network.subtype) {
                TelephonyManager.NETWORK_TYPE_1xRTT -> "NETWORK_TYPE_1xRTT"
                TelephonyManager.NETWORK_TYPE_CDMA -> "NETWORK_TYPE_CDMA"
                TelephonyManager.NETWORK_TYPE_EDGE -> "NETWORK_TYPE_EDGE"
                TelephonyManager.NETWORK_TYPE_EVDO_0 -> "NETWORK_TYPE_EVDO_0"
                TelephonyManager.NETWORK_TYPE_EVDO_A -> "NETWORK_TYPE_EVDO_A"
                TelephonyManager.NETWORK_TYPE_GPRS -> "NETWORK_TYPE_GPRS"
                TelephonyManager.NETWORK_TYPE_HSDPA -> "NETWORK_TYPE_HSDPA"
                TelephonyManager.NETWORK_TYPE_HSPA -> "NETWORK_TYPE_HSPA"
                TelephonyManager.NETWORK_TYPE_HSUPA -> "NETWORK_TYPE_HSUPA"
                TelephonyManager.NETWORK_TYPE_UMTS -> "NETWORK_TYPE_UMTS"
                TelephonyManager.NETWORK_TYPE_IDEN -> "NETWORK_TYPE_IDEN"
                TelephonyManager.NETWORK_TYPE_UNKNOWN -> "NETWORK_TYPE_UNKNOWN"
                else -> "NETWORK_TYPE_MOBILE"
            }
            return generationType
        }
        // Only the Wi-Fi branch has set networkType; every non-mobile, non-Wi-Fi case arrives here
        // with null.
        return networkType ?: "NETWORK_TYPE_UNKNOWN"
    }

    /**
     * Suspends because fetching the Firebase token suspends. A null user leaves the payload
     * without a customer relationship.
     */
    suspend fun collectDeviceData(user: HCUser?): NDeviceOut {
        val helper = FirebaseServiceHelper()
        val deviceToken = helper.getToken(context)
        val attributes = buildAttributes(
            context = context,
            firebaseToken = deviceToken
        )
        val deviceData = Device(DeviceData(attributes = attributes))
        val deviceId = customerRepository.deviceId
        // error() throws IllegalStateException when no registration data is stored or its id is
        // null, so the method cannot return a payload without it.
        val appId = secureRepository.getRegistrationData()?.getId()
            ?: error("AppId is null")

        return buildDeviceOut(
            deviceData = deviceData,
            user = user,
            appId = appId,
            deviceId = deviceId
        )
    }

    /**
     * Returns an empty NDeviceOut when deviceData or its data is null. Otherwise it links the
     * attributes, keyed by deviceId, with the application id and, only for a non-null user, the
     * customer.
     */
    private fun buildDeviceOut(
        deviceData: Device?,
        user: HCUser?,
        deviceId: Int,
        appId: Int
    ): NDeviceOut {
        return if (deviceData?.getData() != null) {
            val customer = if (user != null) NDeviceCustomer(user) else null
            val application = NDeviceApplication(NDeviceApplicationData(id = appId))
            val relationships = NDeviceRelationships(customer = customer, application = application)
            val attributes = NDeviceAttributes(deviceData, deviceId)
            NDeviceOut(NDeviceData(attributes = attributes, relationships = relationships))
        } else {
            NDeviceOut()
        }
    }

    private fun getAppInfo(context: Context): Map<String, String?> {
        val appInfo = context.packageManager.getPackageInfo(context.applicationContext.packageName, 0)
        // longVersionCode exists only from API 28 (P), so older devices read the deprecated int
        // versionCode instead.
        val versionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                appInfo.longVersionCode.toString()
            } else {
                @Suppress("DEPRECATION")
                appInfo.versionCode.toString()
            }

        val keyVersionCode = "version_code"
        val keyVersionName = "version_name"
        val keyVersionPackageName = "package_name"
        val keyVersionOSSystem = "version_android"
        val keyVersionDeviceModel = "phone"

        val versionName = appInfo.versionName
        val packageName = context.applicationContext.packageName
        val androidVersion = Build.VERSION.SDK_INT.toString()

        // buildAttributes reads only the version_name entry of this map.
        return mapOf(
            keyVersionCode to versionCode,
            keyVersionName to versionName,
            keyVersionPackageName to packageName,
            keyVersionOSSystem to "${Build.VERSION.RELEASE} (SDK: $androidVersion)",
            keyVersionDeviceModel to "${Build.MANUFACTURER} ${Build.MODEL}"
        )
    }

    /**
     * Creates a fresh Attributes and applies every setter to it inside with. Each value is read at
     * call time, so network type, timezone and free memory reflect the moment of collection.
     */
    private fun buildAttributes(
        context: Context,
        firebaseToken: String
    ): Attributes {
        val attributes = Attributes()
        with(attributes) {

            val appInfo: Map<String, String?> = getAppInfo(context)

            // A blank token leaves the device token unset and only logs a debug line, so the rest
            // of the payload is still built.
            if (!firebaseToken.isBlank()) setDeviceToken(firebaseToken) else logger.logDebug(
                "HCDLog",
                msg = "firebase token is blank"
            )

            setAppVersion(appInfo["version_name"])
            // The reported SDK version is a fixed literal, not a value read at runtime.
            setSdkVersion("3.4.6")
            setManufacturer(Build.MANUFACTURER.toString())
            // The counter is one more than whatever a newly constructed Attributes holds, because
            // the object is created fresh on each call.
            setCounter(attributes.getCounter() + 1)
            setTimezone(TimeZone.getDefault().id)
            setModel(Build.MODEL.toString())
            setDeviceLanguage(ContextExt.getDeviceLanguage(context))
            setOsVersion("Android ${Build.VERSION.RELEASE} (SDK: ${Build.VERSION.SDK_INT})")
            setNetworkType(getNetworkType(context))
            setAvailableMemory(getAvailableMemory(context))
        }
        return attributes
    }
}
