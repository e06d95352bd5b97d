/*
 * Collects analytics parameters into an Android Bundle that GoogleTagManagerClient sends with a
 * tracked state or event. The constructor seeds platform, product, build, publication, device
 * language and the Gigya user id. When SubscriptionRepository holds a subscription, it also adds
 * that subscription's SKU, dates and user id. Callers then chain setters that mostly return this,
 * and finally read getBundle; most string setters skip null or empty values, so an earlier value
 * under the same key survives. The three category overloads all feed insertCategoryData, and the
 * ecommerce methods share getSubscriptionBundle and addEcommerceItemList to fill the "items" list.
 */
package ie.brisavia.tracking;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import ie.brisavia.billing.flip_pay.models.Subscription;
import ie.brisavia.billing.sdk.model.MeteredAccessResponse;
import ie.brisavia.billing.sdk.model.SubscriptionPlan;
import ie.brisavia.model.article.Article;
import ie.brisavia.model.generalconfig.Section;
import ie.brisavia.registration.GigyaManager;
import ie.brisavia.repository.SubscriptionRepository;
import ie.brisavia.util.ArticleUtils;
import ie.brisavia.util.SectionUtils;
import ie.brisavia.util.UrlUtils;
import ie.brisavia.viewmodel.SingleArticleFragmentViewModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class GoogleTagManagerTrackingParamBuilder {

    private static final String TAG = "GoogleTagManagerTrackin";

    /**
     * Every setter writes into this one Bundle, and a repeated put under the same key overwrites,
     * so the last call wins; getBundle returns this same instance, not a snapshot.
     */
    private Bundle bundle = new Bundle();

    public GoogleTagManagerTrackingParamBuilder() {
        bundle.putString("appPlatform", "android");
        bundle.putString("INMProduct", "app");
        bundle.putString("appBuildVersion", "6.32.1_android");
        bundle.putString("publication", "news-publication.example");
        bundle.putString("language", Locale.getDefault().getLanguage());

        // Put without a null check, unlike the subscription fields below, so the key is present
        // even when getUserId returns null.
        String gigyaUserId = GigyaManager.getInstance().getUserId();
        bundle.putString("gigyaId", gigyaUserId);

        // These go through addIfNotNullOrEmpty, so a missing SKU or date leaves its key absent
        // rather than empty; addMeteredContentVariables fills the same keys only when this
        // subscription is null.
        Subscription subscription = SubscriptionRepository.Companion.getInstance().getSubscription();
        if (subscription != null) {
            addIfNotNullOrEmpty("subscriptionStatus", subscription.getSkuCode());
            addIfNotNullOrEmpty("subscriptionStartDate", subscription.getOriginalStartDate());
            addIfNotNullOrEmpty("subscriptionFinishDate", subscription.getFinishAt());
            addIfNotNullOrEmpty("userID", subscription.getUserId());
        }
    }

    public GoogleTagManagerTrackingParamBuilder eventName(String eventName) {
        if (eventName != null && !eventName.isEmpty()) {
            bundle.putString("", eventName);
        }

        return this;
    }

    public GoogleTagManagerTrackingParamBuilder pageName(String pageName) {
        if (pageName != null && !pageName.isEmpty()) {
            bundle.putString("pageName", pageName);
        }
        return this;
    }

    public GoogleTagManagerTrackingParamBuilder pageTitle(String pageTitle) {
        if (pageTitle != null && !pageTitle.isEmpty()) {
            bundle.putString("pageTitle", pageTitle);
        }
        return this;
    }

    public GoogleTagManagerTrackingParamBuilder pageType(String pageType) {
        if (pageType != null && !pageType.isEmpty()) {
            bundle.putString("pageType", pageType);
        }
        return this;
    }

    GoogleTagManagerTrackingParamBuilder previousPage(String previousPage) {
        if (previousPage != null && !previousPage.isEmpty()) {
            bundle.putString("previousPageName", previousPage);
        }
        return this;
    }

    /**
     * The int is always written as its decimal string, e.g. 3 becomes "3", including 0 and
     * negatives.
     */
    public GoogleTagManagerTrackingParamBuilder pagination(int pagination) {
        if (!String.valueOf(pagination).isEmpty()) {
            bundle.putString("pagination", String.valueOf(pagination));
        }
        return this;
    }

    /**
     * A null article or an empty home section URL gives all "n/a" levels. Otherwise the article's
     * section id is looked up in the sections list for a colon-separated category, which is then
     * split; a lookup that returns null also ends in all "n/a".
     */
    public GoogleTagManagerTrackingParamBuilder category(Article article,
                                                         ArrayList<Section> sections) {
        String[] category = null;

        if (article == null || TextUtils.isEmpty(article.getHomeSectionUrl())) {
            insertCategoryData(null);
        } else {
            String articleSectionId = ArticleUtils.extractSectionId(article);
            String urlSeparatedCategoryString = SectionUtils.findSectionParentAdobeAnalyticsCategory(articleSectionId, sections);
            if (urlSeparatedCategoryString != null) {
                category = urlSeparatedCategoryString.split(":");
            }
            insertCategoryData(category);
        }

        return this;
    }

    /**
     * A deep link, as judged by UrlUtils, is split on "/", other non-empty text is split on ":",
     * and null or empty text gives all "n/a" levels.
     */
    public GoogleTagManagerTrackingParamBuilder category(String category) {
        if (UrlUtils.isDeepLink(category)) {
            insertCategoryData(category.split("/"));
        } else if (category != null && !category.isEmpty()) {
            insertCategoryData(category.split(":"));
        } else {
            insertCategoryData(null);
        }
        return this;
    }

    /**
     * Unlike the other overloads, an empty categoryUrl leaves siteSection untouched instead of
     * writing "n/a" levels. A non-empty URL whose lookup returns null still writes all "n/a".
     */
    public GoogleTagManagerTrackingParamBuilder category(String categoryUrl,
                                                         ArrayList<Section> sections) {
        if (!TextUtils.isEmpty(categoryUrl)) {
            String urlSeparatedCategoryString = SectionUtils.findSectionParentAdobeAnalyticsCategory(categoryUrl, sections);
            String[] category = null;
            if (urlSeparatedCategoryString != null) {
                category = urlSeparatedCategoryString.split(":");
            }

            insertCategoryData(category);
        }
        return this;
    }

    /**
     * Always writes exactly five levels joined by "|", padding missing levels with "n/a" and
     * dropping any beyond the fifth. For example, {"news","ireland"} becomes
     * "news|ireland|n/a|n/a|n/a", and null becomes five "n/a" entries.
     */
    private void insertCategoryData(String[] category) {
        StringBuilder categoryBuilder = new StringBuilder();

        final int categoryLength = category != null ? category.length : 0;
        final int maxCategoryLevel = 5;

        for (int categoryLevel = 0; categoryLevel < maxCategoryLevel; categoryLevel++) {
            // Append Separator for level > 0
            if (categoryLevel > 0) {
                categoryBuilder.append("|");
            }

            if (categoryLevel < categoryLength) {
                categoryBuilder.append(category[categoryLevel]);
            } else {
                categoryBuilder.append("n/a");
            }
        }

        bundle.putString("siteSection", categoryBuilder.toString());
    }

    public GoogleTagManagerTrackingParamBuilder author(String author) {
        if (author != null && !author.isEmpty()) {
            bundle.putString("author", author);
        }
        return this;
    }

    public GoogleTagManagerTrackingParamBuilder articleId(String articleId) {
        if (articleId != null && !articleId.isEmpty()) {
            bundle.putString("articleId", articleId);
        }
        return this;
    }

    /**
     * Unlike the String overload, this always writes, e.g. 123 becomes "123".
     */
    public GoogleTagManagerTrackingParamBuilder articleId(long articleId) {
        if (!String.valueOf(articleId).isEmpty()) {
            bundle.putString("articleId", String.valueOf(articleId));
        }
        return this;
    }

    public GoogleTagManagerTrackingParamBuilder articleType(String articleType) {
        if (articleType != null && !articleType.isEmpty()) {
            bundle.putString("articleType", articleType);
        }
        return this;
    }

    public GoogleTagManagerTrackingParamBuilder pushOpened() {
        bundle.putString("", "1");
        return this;
    }

    public GoogleTagManagerTrackingParamBuilder pushReceived() {
        bundle.putString("", "1");
        return this;
    }

    public GoogleTagManagerTrackingParamBuilder pushTextAlert(String pushTextAlert) {
        if (pushTextAlert != null && !pushTextAlert.isEmpty()) {
            bundle.putString("", pushTextAlert);
        }
        return this;
    }

    public GoogleTagManagerTrackingParamBuilder pushId(String pushId) {
        if (pushId != null && !pushId.isEmpty()) {
            bundle.putString("", pushId);
        }
        return this;
    }

    public GoogleTagManagerTrackingParamBuilder pushTimeStamp(String pushTimeStamp) {
        if (pushTimeStamp != null && !pushTimeStamp.isEmpty()) {
            bundle.putString("", formatTimeStamp(pushTimeStamp));
        }
        return this;
    }

    /**
     * The input is read as whole seconds since the epoch and multiplied by 1000 for Date's
     * milliseconds. It is formatted with English month and day names, a 12-hour time with AM/PM
     * marker, and the device's default time zone. A non-numeric string makes Long.parseLong throw
     * NumberFormatException, which propagates out of pushTimeStamp.
     */
    private static String formatTimeStamp(final String timeStamp) {
        final SimpleDateFormat timeStampFormat = new SimpleDateFormat("'year='yyyy' | month='MMMM' | date='dd' | day='EEEE' | time='hh:mm a", Locale.ENGLISH);
        return timeStampFormat.format(new Date(Long.parseLong(timeStamp) * 1000L));
    }

    public GoogleTagManagerTrackingParamBuilder virtualScreenView(boolean isVirtual) {
        if (isVirtual) {
            bundle.putString("virtualView", "true");
        } else {
            bundle.putString("virtualView", "false");
        }
        return this;
    }

    /**
     * A null article adds nothing. Otherwise wallType and wallVisible are always written, because
     * both are non-empty strings, while the user wall and related-content values from the Kotlin
     * extension functions are dropped when null or empty.
     */
    public GoogleTagManagerTrackingParamBuilder addArticleDefaults(Article article,
                                                                   SingleArticleFragmentViewModel.ArticleState articleState) {
        if (article != null) {
            articleType(article.getArticleType());
            articleId(article.getId());
            author(article.getByline());
            pageTitle(article.getHeadline());
            addIfNotNullOrEmpty("wallType", getArticleWallType(article));
            addIfNotNullOrEmpty("wallVisible", GoogleTagManagerTrackingParamBuilderExtensionsKt.isWallVisible(articleState)? "true":"false");
            addIfNotNullOrEmpty("article_userWall", GoogleTagManagerTrackingParamBuilderExtensionsKt.getUserWallString(articleState));
            addIfNotNullOrEmpty("relatedContent", GoogleTagManagerTrackingParamBuilderExtensionsKt.getArticleRelatedContent(article));
        }

        return this;
    }

    public GoogleTagManagerTrackingParamBuilder virtualSource(String virtualSource) {
        if (virtualSource != null && !virtualSource.isEmpty()) {
            bundle.putString("virtualSource", virtualSource);
        }

        return this;
    }

    public GoogleTagManagerTrackingParamBuilder hitIdentifier(String hitIdentifier) {
        if (hitIdentifier != null && !hitIdentifier.isEmpty()) {
            bundle.putString("hitIdentifier", hitIdentifier);
        }

        return this;
    }

    public Bundle getBundle() {
        return bundle;
    }

    private void addIfNotNullOrEmpty(String paramName, String paramValue){
        if(paramName!=null && paramName.length() > 0){
            if(paramValue!=null && paramValue.length() > 0){
                bundle.putString(paramName, paramValue);
            }
        }
    }

    /**
     * The first matching flag wins, so an article that is both premium and metered reports
     * "premium"; "none" only when no flag is set.
     */
    private static String getArticleWallType(Article article) {
        if (article.isPremium()) {
            return "premium";
        } else if (article.isMetered()) {
            return "meter";
        } else if (article.requiresRegistration()) {
            return "registration";
        } else {
            return "none";
        }
    }

    /**
     * Each plan becomes an item bundle with a 1-based "index" in list order, so three plans get 1,
     * 2 and 3. The new list replaces any earlier "items", and an empty plan list still writes an
     * empty list plus item_list_name.
     */
    public GoogleTagManagerTrackingParamBuilder addViewedProductList(
            ArrayList<SubscriptionPlan> subscriptionPlans, String screenName, String screenId) {
        ArrayList<Parcelable> params = new ArrayList<>();
        int index = 1;
        for (SubscriptionPlan subscriptionPlan : subscriptionPlans) {
            Bundle subScriptionParams = getSubscriptionBundle(subscriptionPlan);
            subScriptionParams.putLong("index", index++);
            params.add(subScriptionParams);
        }

        bundle.putParcelableArrayList("items", params);
        addEcommerceItemList(screenName, screenId);
        return this;
    }


    /**
     * Writes a one-element items list whose index is the caller's selectedIndex as given, with no
     * shift to 1-based.
     */
    public GoogleTagManagerTrackingParamBuilder addSelectedProduct(
            SubscriptionPlan subscriptionPlan, int selectedIndex,
            String screenName, String screenId) {
        ArrayList<Parcelable> selectedItem = new ArrayList<>();
        Bundle subscriptionBundle = getSubscriptionBundle(subscriptionPlan);
        subscriptionBundle.putLong("index", selectedIndex);
        selectedItem.add(subscriptionBundle);
        bundle.putParcelableArrayList("items", selectedItem);
        addEcommerceItemList(screenName, screenId);
        return this;
    }

    /**
     * Checkout items carry "quantity" 1 in place of an index, and the list replaces any earlier
     * "items".
     */
    public GoogleTagManagerTrackingParamBuilder addCheckoutProduct(
            SubscriptionPlan subscriptionPlan, String screenName, String screenId) {
        ArrayList<Parcelable> selectedItem = new ArrayList<>();
        Bundle subscriptionBundle = getSubscriptionBundle(subscriptionPlan);
        subscriptionBundle.putLong("quantity", 1);
        selectedItem.add(subscriptionBundle);
        bundle.putParcelableArrayList("items", selectedItem);
        addEcommerceItemList(screenName, screenId);
        return this;
    }


    /**
     * Adds the same quantity-1 item as checkout, plus a transaction id from the subscription and a
     * value and currency taken from the plan. Both the subscription and the plan's in-app product
     * must be non-null.
     */
    public GoogleTagManagerTrackingParamBuilder addPurchasedProduct(
            SubscriptionPlan subscriptionPlan, Subscription subscription,
            String screenName, String screenId) {
        ArrayList<Parcelable> selectedItem = new ArrayList<>();
        Bundle subscriptionBundle = getSubscriptionBundle(subscriptionPlan);
        subscriptionBundle.putLong("quantity", 1);
        selectedItem.add(subscriptionBundle);
        bundle.putParcelableArrayList("items", selectedItem);
        bundle.putString("transaction_id", subscription.getId());
        bundle.putDouble("value", subscriptionPlan.getPrice());
        bundle.putString("currency", subscriptionPlan.getIapProduct().getPriceCurrencyCode());

        addEcommerceItemList(screenName, screenId);
        return this;
    }

    /**
     * Joins the name and id with an underscore, e.g. "plans" and "12" give "plans_12"; a null part
     * becomes the text "null" through string concatenation.
     */
    private void addEcommerceItemList(String screenName, String screenId) {
        bundle.putString("item_list_name", screenName + "_" + screenId);
    }

    /**
     * The SKU and name come from the FlipPay product and the currency from the in-app product, so
     * the plan needs both set; price is stored as a double under "price".
     */
    private Bundle getSubscriptionBundle(SubscriptionPlan subscriptionPlan) {
        Bundle subscriptionBundle = new Bundle();
        subscriptionBundle.putString("item_id", subscriptionPlan.getFlipPayProduct().getSkuCode());
        subscriptionBundle.putString("item_name", subscriptionPlan.getFlipPayProduct().getName());
        subscriptionBundle.putDouble("price", subscriptionPlan.getPrice());
        subscriptionBundle.putString("currency", subscriptionPlan.getIapProduct().getPriceCurrencyCode());
        return subscriptionBundle;
    }

    /**
     * Unlike most setters, this writes the value even when it is null and returns void, so it
     * cannot be chained.
     */
    public void articleSource(String source) {
        bundle.putString("source", source);
    }

    /**
     * Also unconditional and void, like articleSource.
     */
    public void meteredPaywall(String meteredPaywall) {
        bundle.putString("meteredPaywall", meteredPaywall);
    }


    /**
     * The metered access response supplies the subscription keys only when no subscription is
     * stored, which are exactly the cases where the constructor left them unset. A null
     * articleState or a null response changes nothing.
     */
    public GoogleTagManagerTrackingParamBuilder addMeteredContentVariables(SingleArticleFragmentViewModel.ArticleState articleState) {
        // These params are only for metered content
        MeteredAccessResponse meteredAccessResponse = null;
        if (articleState != null) {
            meteredAccessResponse = articleState.getMeteredAccessResponse();
        }
        if (SubscriptionRepository.Companion.getInstance().getSubscription() == null &&
                meteredAccessResponse != null) {
            addIfNotNullOrEmpty("subscriptionStatus", meteredAccessResponse.getSkuCode());
            addIfNotNullOrEmpty("subscriptionStartDate", meteredAccessResponse.getOriginalStartDate());
            addIfNotNullOrEmpty("subscriptionFinishDate", meteredAccessResponse.getFinishAt());
            addIfNotNullOrEmpty("userID", meteredAccessResponse.getUserId());
        }
        return this;
    }

}
