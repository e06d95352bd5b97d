/*
 * Supplies a medium-rectangle ad row for a RecyclerView list. The first bind builds one ad view
 * and its request, using the item view's application context. The request is only sent when the
 * segments fetcher calls back, and the segments it gives are added as custom targeting first. A
 * successful load sets a fetched flag and notifies the update listener, so the next bind moves the
 * ad view into the holder's container; a failed load logs an analytics event instead. remove()
 * destroys the ad view and unregisters the segments callback, at most once per provider.
 */
package ie.brisavia.widget.listitemprovider;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belfast.telegraph.R;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import ie.brisavia.feed.CxenseSegmentsFetcher;
import ie.brisavia.model.generalconfig.Section;
import ie.brisavia.util.AppUtils;
import ie.brisavia.util.GrapeshotUtils;
import ie.brisavia.util.Utils;
import ie.brisavia.util.datastructure.MPUAd;

import java.util.ArrayList;

public class MpuAdProvider extends ListItemProvider{

    private Section mSection = null;
    private MPUAd mMpuAd = null;
    private String[] mGrapeshot = null;
    private boolean mGrapeshotDisabled;
    private AdManagerAdView mPublisherAdView = null;
    private CxenseSegmentsFetcher cxenseSegmentsFetcher;
    /**
     * Set to true only in onAdLoaded; bind uses it to choose between showing the ad view and
     * showing the placeholder.
     */
    private boolean mFetchedAd = false;
    /**
     * Guards remove() so destroy and removeCallback are not repeated on a second call.
     */
    private boolean mDestroyed = false;
    /**
     * Kept as a field so remove() can hand the same instance back to removeCallback.
     */
    private CxenseSegmentsFetcher.Listener cxenseSegmentsListener;

    public MpuAdProvider(Section section, MPUAd ad, boolean grapeshotDisabled, String[] grapeshot,
        CxenseSegmentsFetcher cxenseSegmentsFetcher) {
        mSection = section;
        mMpuAd = ad;
        mGrapeshotDisabled = grapeshotDisabled;
        mGrapeshot = grapeshot;
        this.cxenseSegmentsFetcher = cxenseSegmentsFetcher;
    }

    private void setupPublisherAdView(Context context){
        // Every bind calls this method, but this guard means only the first bind builds the view
        // and request. Later rebinds reuse them and start no new load.
        if(mPublisherAdView != null)
            return;

        // The ad view outlives any single holder, so it is given the application context rather
        // than the item view's context.
        mPublisherAdView = new AdManagerAdView(context.getApplicationContext());

        //set the test adunit for testing
        if(AppUtils.isInTestMode()){
            mPublisherAdView.setAdUnitId("ca-app-pub-3940256099942544/6300978111");
        }
        else{
            mPublisherAdView.setAdUnitId(mMpuAd.getAdUnitId());
        }
        mPublisherAdView.setAdSizes(AdSize.MEDIUM_RECTANGLE);

        //set the extra position value bundle
        String[] adPosVal = new String[1];
        // The ad position is sent as a one-element array under the "pos" key in the AdMob
        // adapter's network extras.
        adPosVal[0] = mMpuAd.getPosition();

        Bundle extra = new Bundle();
        extra.putStringArray("pos", adPosVal);

        // The listener must be attached before loadAd runs, otherwise the load result would not
        // reach it.
        setupAdListener();

        AdManagerAdRequest.Builder requestBuilder = Utils.createBasePubAdRequestForSection(mSection);
        requestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extra);

        GrapeshotUtils.addGrapeshotToAdRequest(requestBuilder, mGrapeshot, mGrapeshotDisabled);

        // The load is deferred into this callback, so no ad is requested until the fetcher
        // delivers segments. Until then the row keeps its placeholder.
        cxenseSegmentsListener = segments -> {
            requestBuilder.addCustomTargeting("CxSegments", segments);
            mPublisherAdView.loadAd(requestBuilder.build());
        };
        cxenseSegmentsFetcher.getSegments(cxenseSegmentsListener);
    }

    private void setupAdListener(){
        mPublisherAdView.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // This is set before callUpdateListener so that the rebind it triggers passes
                // hasFetched as true.
                mFetchedAd = true;
                //Set debug menu longClickListener
                ArrayList<View> views = mPublisherAdView.getTouchables();
                // The ad's first touchable view gets a long-press handler that opens the Mobile
                // Ads debug menu for this ad unit.
                if(views != null && views.size() > 0){
                    View touchable = views.get(0);
                    touchable.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            MobileAds.openDebugMenu(mPublisherAdView.getContext(), mPublisherAdView.getAdUnitId());
                            return true;
                        }
                    });
                }
                callUpdateListener();
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                //notify firebase when mpu returned no ad
                Context context = mPublisherAdView.getContext();

                // The event carries the ad unit id, or "unknown" when no MPUAd was supplied.
                if(context != null){
                    Bundle b = new Bundle();
                    String id = "unknown";

                    if(mMpuAd != null)
                        id = mMpuAd.getAdUnitId();

                    b.putString("AdUnitID", id);
                    FirebaseAnalytics.getInstance(context).logEvent("DFP_MPU_No_Response_Returned", b);
                }
            }
        });
    }

    @Override
    void updateViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        setupPublisherAdView(viewHolder.itemView.getContext());
        MpuViewHolder holder = (MpuViewHolder)viewHolder;

        // Shows the ad if onAdLoaded has already fired; otherwise the holder shows the
        // placeholder.
        holder.bind(mPublisherAdView, mFetchedAd);
    }

    @Override
    ViewType getViewType() {
        return ViewType.VIEW_TYPE_MPU;
    }

    @Override
    public ViewHolderBuilder getViewHolderBuilder() {
        return new ViewHolderBuilder() {
            @Override
            public RecyclerView.ViewHolder getViewHolder(LayoutInflater layoutInflater, ViewGroup container) {
                return MpuViewHolder.newInstance(layoutInflater, container);
            }
        };
    }

    @Override
    public void remove() {
        super.remove();

        // If no bind has happened yet, no ad view exists and there is nothing to release.
        if(mPublisherAdView != null && !mDestroyed) {
            mPublisherAdView.destroy();
            cxenseSegmentsFetcher.removeCallback(cxenseSegmentsListener);
            mDestroyed = true;
        }
    }

    /**
     * Holds the container the shared ad view is moved into, plus the placeholder image shown until
     * the ad has loaded.
     */
    public static class MpuViewHolder extends RecyclerView.ViewHolder{
        public static MpuViewHolder newInstance(LayoutInflater layoutInflater, ViewGroup container){
            return new MpuViewHolder(layoutInflater.inflate(R.layout.layout_article_list_mpu, container, false));
        }

        private ImageView placeholder;
        private ViewGroup mpuParent;

        private MpuViewHolder(View view) {
            super(view);
            mpuParent = view.findViewById(R.id.flMpuParent);
            placeholder = view.findViewById(R.id.ivMpuPlaceholder);
        }

        public void bind(AdManagerAdView adView, boolean hasFetched){
            // A recycled holder may still contain an ad view from an earlier bind, so the
            // container is emptied first.
            if(mpuParent.getChildCount() > 0){
                mpuParent.removeAllViews();
            }
            if(hasFetched) {
                // A View can have only one parent, and addView throws if the view is still
                // attached elsewhere. The ad view is therefore detached from whichever container
                // last held it; removeAllViews also clears any other children of that container.
                ViewGroup parent = (ViewGroup) adView.getParent();
                if(parent != null){
                    parent.removeAllViews();
                }
                mpuParent.addView(adView);
                placeholder.setVisibility(View.GONE);
            }else{
                // Before the ad loads, the container stays empty and only the placeholder is
                // visible.
                placeholder.setVisibility(View.VISIBLE);
            }
        }
    }
}
