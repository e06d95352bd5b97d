/*
 * Supplies a list row that shows one Outbrain recommendation. On the first bind, the provider's
 * listener is handed to the OutbrainManager and the field is cleared, so later binds make no new
 * request. When onReady arrives, the recommendation is stored and callUpdateListener is invoked so
 * the row can be rebound. Binding hides the row's content while no recommendation exists.
 * Otherwise it fills the title, thumbnail, byline and disclosure icon, and registers the row for
 * per-item viewability. The nested holder owns the row's views and forwards taps on three areas to
 * an optional click listener.
 */
package ie.brisavia.widget.listitemprovider;

import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belfast.telegraph.R;
import com.outbrain.OBSDK.Entities.OBRecommendation;
import com.outbrain.OBSDK.FetchRecommendations.OBRequest;
import com.outbrain.OBSDK.Outbrain;
import com.outbrain.OBSDK.Viewability.OBFrameLayout;
import com.squareup.picasso.Picasso;

import ie.brisavia.manager.OutbrainManager;
import ie.brisavia.util.HtmlUtils;
import ie.brisavia.util.Logger;
import ie.brisavia.widget.OnSingleClickListener;

public class OutbrainProvider extends ListItemProvider{
    private static String OUTBRAIN_LOG_TAG = "Outbrain";
    private OutbrainManager mManager = null;
    private OutbrainManager.OutbrainListener mOutbrainListener = null;
    private String mOutbrainByLabel = null;
    /**
     * Stays null until onReady fires; while it is null, each bind shows the row in its hidden
     * state.
     */
    private OBRecommendation obRecommendation;

    public OutbrainProvider(OutbrainManager manager){
        mManager = manager;
        mOutbrainListener = new OutbrainManager.OutbrainListener(){

            @Override
            public void onReady(OBRecommendation recommendation, OBRequest request) {
                Logger.getInstance().debug(OUTBRAIN_LOG_TAG, "Provider " + hashCode() + " got new  OBRecommendation");
                obRecommendation = recommendation;
                callUpdateListener();
            }

            @Override
            public void onFailed() {}
        };
    }

    private void fetchRecommendation(){
        // The listener field is cleared after the request is made, so each provider requests at
        // most once, however often it is bound.
        if(mManager != null && mOutbrainListener != null){
            mManager.getRecommendation(mOutbrainListener);
            mOutbrainListener = null;
        }
    }

    @Override
    public void remove() {
        super.remove();

        // A fetch has already cleared the listener field, so this branch only unregisters and
        // releases the manager for a provider that was never bound.
        if(mManager != null && mOutbrainListener != null){
            mManager.removeListener(mOutbrainListener);
            mManager = null;
            mOutbrainListener = null;
        }
    }

    public OBRecommendation getOutbrainRecommendation() {
        return obRecommendation;
    }

    @Override
    void updateViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        fetchRecommendation();
        OutBrainArticleViewHolder outBrainHolder = (OutBrainArticleViewHolder) viewHolder;

        if(obRecommendation == null ){
            outBrainHolder.setHidden(true);
        } else{
            // Hidden when the content text is empty. setHidden runs before the display helpers, so
            // the disclosure icon visibility they set is the one that remains.
            outBrainHolder.setHidden(obRecommendation.getContent().isEmpty());
            outBrainHolder.tvOutBrainArticleTitle.setText(Html.fromHtml(HtmlUtils.replaceNewLines(obRecommendation.getContent())));

            // Set thumbnail
            String obThumbnail = obRecommendation.getThumbnail() != null ? obRecommendation.getThumbnail().getUrl() : "";
            displayOutBrainThumbnailImage(outBrainHolder, obThumbnail);

            // Set "By Outbrain" label
            displayOutBrainBylineLabel(outBrainHolder, obRecommendation.getSourceName());

            // Set ad choice
            displayOutBrainAdChoiceImage(outBrainHolder, obRecommendation);

            // Fire viewability event per item
            Outbrain.configureViewabilityPerListingFor(outBrainHolder.obFrameLayout, obRecommendation);
        }
    }

    private void displayOutBrainThumbnailImage(OutBrainArticleViewHolder viewHolder, String thumbnailUrl) {
        // TextUtils.isEmpty treats null and "" alike, so either value loads the placeholder
        // drawable.
        if (!TextUtils.isEmpty(thumbnailUrl)) {
            // The placeholder shows while the remote image loads. fit() scales the image to the
            // ImageView's measured size.
            Picasso.get().load(Uri.parse(thumbnailUrl))
                    .placeholder(R.drawable.thumbnail_placeholder)
                    .fit()
                    .centerInside()
                    .noFade()
                    .into(viewHolder.ivOutBrainArticleThumbnail);
        } else {
            Picasso.get().load(R.drawable.thumbnail_placeholder)
                    .into(viewHolder.ivOutBrainArticleThumbnail);
        }
    }

    private void displayOutBrainAdChoiceImage(OutBrainArticleViewHolder viewHolder, OBRecommendation recommendation) {
        // Display ad choice icon (only if shouldDisplayDisclosureIcon is true)
        if (recommendation.isPaid() && recommendation.shouldDisplayDisclosureIcon()) {
            viewHolder.ivOutbrainAdChoice.setVisibility(View.VISIBLE);
            Picasso.get().load(recommendation.getDisclosure().getIconUrl())
                    .fit()
                    .centerInside()
                    .noFade()
                    .into(viewHolder.ivOutbrainAdChoice);
        }
        else{
            viewHolder.ivOutbrainAdChoice.setVisibility(View.GONE);
        }
    }

    private void displayOutBrainBylineLabel(OutBrainArticleViewHolder viewHolder, String dispayName) {
        // The label string is resolved once from resources, on the first bind that has a
        // recommendation, and reused afterwards.
        if (mOutbrainByLabel == null) {
            mOutbrainByLabel = viewHolder.itemView.getContext().getString(R.string.label_outbrain_by);
        }
        // The label and source name are joined with a space, and the result is parsed as HTML.
        viewHolder.tvOutBrainArticleByline.setText(Html.fromHtml(mOutbrainByLabel + " " + dispayName));
    }

    @Override
    ViewType getViewType() {
        return ViewType.VIEW_TYPE_OUTBRAIN;
    }

    @Override
    public ViewHolderBuilder getViewHolderBuilder() {
        return new ViewHolderBuilder(){

            @Override
            public RecyclerView.ViewHolder getViewHolder(LayoutInflater layoutInflater, ViewGroup container) {
                OutBrainArticleViewHolder holder =  new OutBrainArticleViewHolder(layoutInflater.inflate(R.layout.layout_outbrain_list_item, container, false));
                // New holders start hidden, so nothing but the placeholder shows before the first
                // bind fills them.
                holder.setHidden(true);
                return holder;
            }
        };
    }

    /**
     * Caches the row's views and its two background colours. Clicks on the disclosure icon, the
     * logo group and the article area are routed to an optional OutbrainClickListener.
     */
    public static class OutBrainArticleViewHolder extends RecyclerView.ViewHolder {

        OBFrameLayout obFrameLayout;
        TextView tvOutBrainArticleTitle;
        TextView tvOutBrainArticleByline;
        ViewGroup layoutArticleListItem;
        ImageView ivOutBrainArticleThumbnail;
        ImageView ivOutBrainLogo;
        ImageView ivPlaceholder;
        TextView tvRecommendedToYou;
        ImageView ivOutbrainAdChoice;
        int visibleBackgroundColor;
        int hiddenBackgroundColor;
        LinearLayout outbrainLogoGroup;
        OutbrainClickListener mOutbrainClickListener = null;

        OutBrainArticleViewHolder(View itemView) {
            super(itemView);
            // The inflated layout's root must be an OBFrameLayout, otherwise this cast throws
            // ClassCastException.
            obFrameLayout = (OBFrameLayout) itemView;
            tvOutBrainArticleTitle = itemView.findViewById(R.id.textView_itemTitle);
            tvOutBrainArticleByline = itemView.findViewById(R.id.textView_sponsored_by);
            layoutArticleListItem = itemView.findViewById(R.id.layout_articleListItem);
            ivOutBrainArticleThumbnail = itemView.findViewById(R.id.imageView_thumbnail);
            ivOutBrainLogo = itemView.findViewById(R.id.imageView_outbrainLogo);
            ivPlaceholder = itemView.findViewById(R.id.imageView_placeholder);
            tvRecommendedToYou = itemView.findViewById(R.id.textView_outbrainRecommendedToYou);
            ivOutbrainAdChoice = itemView.findViewById(R.id.imageView_outbrain_disclosure);
            hiddenBackgroundColor = ContextCompat.getColor(itemView.getContext(), R.color.white_d8);
            visibleBackgroundColor = ContextCompat.getColor(itemView.getContext(), R.color.outbrain_background);
            outbrainLogoGroup = itemView.findViewById(R.id.llOutbrainClickableGroup);
            setupClickListeners();
        }

        private void setupClickListeners(){
            // Each handler reads the click listener when the tap happens, so a listener set after
            // construction still takes effect. While it is null, taps are ignored.
            ivOutbrainAdChoice.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if(mOutbrainClickListener != null)
                        mOutbrainClickListener.onAdChoiceClick(v);
                }
            });

            outbrainLogoGroup.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if(mOutbrainClickListener != null)
                        mOutbrainClickListener.onLogoClick(v);
                }
            });

            layoutArticleListItem.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if(mOutbrainClickListener != null)
                        mOutbrainClickListener.onArticleClick(v);
                }
            });
        }

        public void setHidden(Boolean hidden){
            // Hidden state shows the placeholder and switches to the hidden background. Content
            // views become INVISIBLE rather than GONE, so the row keeps its size between states;
            // only the disclosure icon collapses.
            ivPlaceholder.setVisibility(hidden ? View.VISIBLE : View.INVISIBLE);
            tvOutBrainArticleByline.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
            tvRecommendedToYou.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
            tvOutBrainArticleTitle.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
            ivOutBrainArticleThumbnail.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
            ivOutBrainLogo.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
            layoutArticleListItem.setBackgroundColor(hidden ? hiddenBackgroundColor : visibleBackgroundColor);
            ivOutbrainAdChoice.setVisibility(hidden ? View.GONE: View.VISIBLE);
            outbrainLogoGroup.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
        }

        public void setOutbrainClickListener(OutbrainClickListener listener){
            mOutbrainClickListener = listener;
        }

        /**
         * Callbacks for the three tappable areas of the row, each receiving the tapped view.
         */
        public interface OutbrainClickListener{
            void onAdChoiceClick(View v);
            void onLogoClick(View v);
            void onArticleClick(View v);
        }
    }
}
