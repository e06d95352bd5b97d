/*
 * Holds analytics tracking fields as nullable properties that all read and write one mutable map,
 * so that map is the payload returned by toMap and serialized by buildJsonObject. Each new
 * instance gets a fresh random viewid, and clone copies the map while keeping the viewid.
 * populateWithInternalData fills in the device, app, brand, session, user and consent fields. It
 * then rewrites URLs onto the app url, masks account and subscription ids when a vendor consent
 * flag is false, and copies utm query parameters from pageurl into the map. Fields set before that
 * call, such as pageurl, eventlabel and ismediaevent, stay in the map and feed those last steps.
 */
package com.velmevo.oneapps.sharedsdk.analytics.model

import com.velmevo.oneapps.sharedsdk.BuildKonfig
import com.velmevo.oneapps.sharedsdk.core.model.AppInfo
import com.velmevo.oneapps.sharedsdk.core.model.BrandInfo
import com.velmevo.oneapps.sharedsdk.gdpr.GdprUserConsent
import com.velmevo.oneapps.sharedsdk.helper.IDeviceInformation
import com.velmevo.oneapps.sharedsdk.helper.JsonHelper
import com.velmevo.oneapps.sharedsdk.helper.currentTimeMillis
import io.ktor.http.Url
import java.util.UUID
import kotlinx.serialization.json.JsonObject

/**
 * The map passed in is used directly, not copied, so the caller and this layer see each other's
 * writes; the init block still overwrites any viewid the map already holds.
 */
class DataLayer(val map: MutableMap<String, Any?>) {

    constructor() : this(mutableMapOf())

    /**
     * The builder runs after init, so a viewid set inside it replaces the random one.
     */
    constructor(builder: DataLayer.() -> Unit) : this(mutableMapOf()) {
        builder()
    }

    /**
     * Wraps the same map so that getValue yields null for a missing key, so reading an unset
     * property returns null instead of throwing; writes still land in map.
     */
    private val defaultMap: MutableMap<String, Any?> = map.withDefault { null }

    var brandcode: String? by defaultMap
    var clienttimestamp: Long? by defaultMap
    var cookieid: String? by defaultMap
    var consentcookies: Boolean? by defaultMap
    var consentmarketresearch: Boolean? by defaultMap
    var consentselectpersonalizedcontent: Boolean? by defaultMap
    var consentcreatecontentprofile: Boolean? by defaultMap
    var consentselectpersonalizedads: Boolean? by defaultMap
    var consentcreateadsprofile: Boolean? by defaultMap
    var consentimproveproducts: Boolean? by defaultMap
    var consentmeasurecontentperformance: Boolean? by defaultMap
    var consentmeasureadperformance: Boolean? by defaultMap
    var consentselectbasicads: Boolean? by defaultMap
    var consentsocialmedia: Boolean? by defaultMap
    var environment: String? by defaultMap
    var identityaccountid: String? by defaultMap
    var identityauthenticationlevel: Int? by defaultMap
    var pageurl: String? by defaultMap
    var previouspagetype: String? by defaultMap
    var previousurl: String? by defaultMap
    var previousviewid: String? by defaultMap
    var referrer: String? by defaultMap
    var sessionid: String? by defaultMap
    var subscriptionstatus: Int? by defaultMap
    var subscriptiontype: String? by defaultMap
    var subscriptionid: String? by defaultMap
    var viewsequence: Int? by defaultMap
    var application: String? by defaultMap
    var deviceuuid: String? by defaultMap
    var appversion: String? by defaultMap
    var device: String? by defaultMap
    var deviceosversion: String? by defaultMap
    var deviceplatform: String? by defaultMap
    var devicetype: String? by defaultMap
    var eventcategory: String? by defaultMap
    var eventaction: String? by defaultMap
    var eventlabel: String? by defaultMap
    var articlecontenttype: String? by defaultMap
    var articleid: String? by defaultMap
    var articlepublicationdateinutc: String? by defaultMap
    var articletitle: String? by defaultMap
    var articleauthor: String? by defaultMap
    var articletype: String? by defaultMap
    var accesswalltype: String? by defaultMap
    var pagesecure: Boolean? by defaultMap
    var pagesecuretype: String? by defaultMap
    var pagetype: String? by defaultMap
    var pagetitle: String? by defaultMap
    var pageapppath: String? by defaultMap
    var pagesearchterm: String? by defaultMap
    var mainsubsectionname: String? by defaultMap
    var accessloginshown: Boolean? by defaultMap
    var pagesectiontrees: List<String>? by defaultMap
    var articletaglist: List<String>? by defaultMap
    var appreferrerurl: String? by defaultMap
    var isnewdataformat: Boolean? by defaultMap
    var ppgemiusextraparameters: Map<String, String>? by defaultMap
    var viewid: String? by defaultMap
    var eventid: String? by defaultMap
    var ismediaevent: Boolean? by defaultMap
    var sharedsdkversion: String? by defaultMap
    var sharedsdkviewid: String? by defaultMap

    /**
     * Referrer host, taken from the utm source of referral page urls
     */
    var referrerhost: String? by defaultMap

    var pageutmmedium: String? by defaultMap
    var pageutmsource: String? by defaultMap
    var pagesectionname: String? by defaultMap
    var identityaccounttype: String? by defaultMap

    init {
        // Initializing a new layer should assign a new viewid
        viewid = UUID.randomUUID().toString()
    }

    /**
     * Maps query parameter names to map keys; the content, campaign and term keys have no typed
     * property, so they can only be reached through the map.
     */
    private val utmParamMapper = mapOf(
        "utm_source" to "pageutmsource",
        "utm_medium" to "pageutmmedium",
        "utm_content" to "pageutmcontent",
        "utm_campaign" to "pageutmcampaign",
        "utm_term" to "pageutmterm"
    )

    /**
     * Each call sets a fresh random id, replacing any earlier eventid.
     */
    fun addEventId() {
        eventid = UUID.randomUUID().toString()
    }

    // We build it like this to ensure that the clone has the same viewid
    fun clone(): DataLayer {
        // The viewid is read first because init on the copy assigns a new random one, which apply
        // then overwrites. The copy is shallow, so lists and maps stored as values are shared with
        // this layer.
        val viewId = viewid
        return DataLayer(map.toMutableMap()).apply {
            viewid = viewId
        }
    }

    /**
     * Returns the live wrapper, not a copy, so edits made by the caller change this layer.
     */
    fun toMap(): MutableMap<String, Any?> {
        return defaultMap
    }

    fun buildJsonObject(): JsonObject {
        return JsonHelper.serializeMap(map).let(::JsonObject)
    }

    /**
     * Populates the datalayer with typed properties.
     *
     * @param deviceInformation Device info
     * @param appInfo App info
     * @param brandInfo Brand info
     * @param sessionInfo Session info
     * @param userInfo User info
     * @param userConsent GDPR info
     * @param viewId Shared SDK view id, set only when given
     */
    fun populateWithInternalData(
        deviceInformation: IDeviceInformation,
        appInfo: AppInfo,
        brandInfo: BrandInfo,
        sessionInfo: SessionInfo,
        userInfo: UserInfo?,
        userConsent: GdprUserConsent,
        viewId: String? = null
    ) {
        // cookieid and deviceuuid both take the device uuid. pageurl is not set here, so the URL
        // and utm steps below work on whatever the caller stored earlier.
        cookieid = deviceInformation.deviceUuid
        sessionid = sessionInfo.id
        viewsequence = sessionInfo.viewSequence
        clienttimestamp = currentTimeMillis()
        application = brandInfo.application
        appversion = appInfo.appVersion
        brandcode = brandInfo.analyticsBrandCode
        environment = appInfo.environment.data
        device = deviceInformation.deviceName
        deviceplatform = deviceInformation.devicePlatform.data
        deviceosversion = deviceInformation.deviceOsVersion
        deviceuuid = deviceInformation.deviceUuid
        devicetype = deviceInformation.deviceType.data
        // The previous view url feeds both referrer and previousurl, and buildAppUrls below
        // rewrites both.
        referrer = sessionInfo.previousViewUrl
        previousurl = sessionInfo.previousViewUrl
        previousviewid = sessionInfo.previousViewId
        previouspagetype = sessionInfo.previousPageType
        consentcookies = userConsent.purposeCookies
        consentmarketresearch = userConsent.purposeMarketResearch
        consentselectpersonalizedcontent = userConsent.purposeSelectPersonalizedContent
        consentcreatecontentprofile = userConsent.purposeCreateContentProfile
        consentselectpersonalizedads = userConsent.purposeSelectPersonalizedAds
        consentcreateadsprofile = userConsent.purposeCreateAdsProfile
        consentimproveproducts = userConsent.purposeImproveProducts
        consentmeasurecontentperformance = userConsent.purposeMeasureContentPerformance
        consentmeasureadperformance = userConsent.purposeMeasureAdPerformance
        consentselectbasicads = userConsent.purposeSelectBasicAds
        consentsocialmedia = userConsent.purposeSocialMedia
        identityaccounttype = userInfo?.identityaccounttype
        identityaccountid = userInfo?.identityaccountid
        subscriptiontype = userInfo?.subscriptiontype
        subscriptionstatus = userInfo?.subscriptionstatus
        subscriptionid = userInfo?.subscriptionid
        // With no user, the level is 0 while the other identity and subscription fields become
        // null.
        identityauthenticationlevel = if (userInfo == null) 0 else userInfo.identityauthenticationlevel
        sharedsdkversion = BuildKonfig.sdkVersion
        isnewdataformat = true

        // A null viewId leaves any existing sharedsdkviewid untouched.
        viewId?.also {
            sharedsdkviewid = it
        }

        // Order matters here. URLs are rewritten after the session values are copied in, consent
        // masking runs after the user ids are set so it can replace them, and utm parsing reads
        // the already rewritten pageurl.
        buildAppUrls(brandInfo)

        validateGdprConsent(userConsent)

        addUtmParamsToDataLayer()
    }

    private fun validateGdprConsent(gdprUserConsent: GdprUserConsent) {
        // When the vendor flag is false, only ids that hold a value are replaced with no-consent;
        // null ids stay null.
        if (!gdprUserConsent.vendorGlitrAllowed) {
            if (identityaccountid != null) {
                identityaccountid = "no-consent"
            }

            if (subscriptionid != null) {
                subscriptionid = "no-consent"
            }
        }
    }

    private fun buildAppUrls(brandInfo: BrandInfo) {
        // Matches the subdomain in front of the brand url, which gets replaced by the app url.
        val subdomainRegex = Regex("[^.]+." + brandInfo.brandUrl)
        // Null URLs stay null, and every match inside a URL is replaced by appUrl.
        pageurl = pageurl?.let { subdomainRegex.replace(it, brandInfo.appUrl) }
        previousurl = previousurl?.let { subdomainRegex.replace(it, brandInfo.appUrl) }
        referrer = referrer?.let { subdomainRegex.replace(it, brandInfo.appUrl) }

        // eventlabel is rewritten only when ismediaevent was set to true before
        // populateWithInternalData ran.
        if (ismediaevent == true) {
            eventlabel = eventlabel?.let { subdomainRegex.replace(it, brandInfo.appUrl) }
        }
    }

    private fun addUtmParamsToDataLayer() {
        val currentUrl = pageurl ?: return
        val url = Url(currentUrl)

        // A URL with no query parameters has no utm keys to copy, so earlier utm values in the map
        // are left as they were.
        if (url.parameters.isEmpty()) {
            return
        }

        // Only parameters present in the URL are written, so a missing one keeps any earlier
        // value. A present one stores its first value; for example,
        // ?utm_medium=referral&utm_source=news sets pageutmmedium to referral and pageutmsource to
        // news.
        for ((utmParam, dataLayerParam) in utmParamMapper) {
            if (url.parameters.contains(utmParam)) {
                defaultMap[dataLayerParam] = url.parameters[utmParam]
            }
        }

        // This compares the stored value, which may come from an earlier call if this URL lacks
        // utm_medium. With the example above, referrerhost becomes news.
        if (pageutmmedium == "referral") {
            referrerhost = pageutmsource
        }
    }
}
