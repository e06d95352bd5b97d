/*
 * Supplies a list row that hosts a Taboola widget inside a FrameLayout built in code. Each holder
 * creates its widget on its first bind, configured with the section's content URL. The widget is
 * added to the frame only once, but content is fetched on every bind. Item clicks are intercepted
 * and resize events are ignored.
 */
package ie.brisavia.widget.listitemprovider;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.taboola.android.TaboolaWidget;
import com.taboola.android.listeners.TaboolaEventListener;

import ie.brisavia.model.generalconfig.Section;

import java.util.HashMap;

public class TaboolaProvider extends ListItemProvider {

    /**
     * Only its content URL is read, and only when a holder first creates its widget.
     */
    private Section section = null;

    public TaboolaProvider(Section section) {
        this.section = section;
    }

    @Override
    void updateViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        TaboolaViewHolder holder = (TaboolaViewHolder) viewHolder;
        holder.bind(this, position);
    }

    @Override
    ViewType getViewType() {
        return ViewType.VIEW_TYPE_TABOOLA;
    }

    @Override
    public ViewHolderBuilder getViewHolderBuilder() {
        return new ViewHolderBuilder() {
            @Override
            public RecyclerView.ViewHolder getViewHolder(LayoutInflater layoutInflater, ViewGroup container) {
                // No layout is inflated; a plain FrameLayout in the inflater's context becomes the
                // row's root.
                return new TaboolaViewHolder(new FrameLayout(layoutInflater.getContext()));
            }
        };
    }
    private static class TaboolaViewHolder extends RecyclerView.ViewHolder implements TaboolaEventListener {
        private FrameLayout mParentView;
        private TaboolaWidget taboolaWidget;
        private boolean isAdDisplayedOnView = false;

        TaboolaViewHolder(@NonNull FrameLayout view) {
            super(view);
            mParentView = view;
            // Width fills the list and height wraps the content, so the frame takes the height of
            // the widget it holds.
            LinearLayoutCompat.LayoutParams params = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
            mParentView.setLayoutParams(params);
        }

        public void bind(TaboolaProvider provider, int position) {
            setupTaboolaWidget(provider, position);

            // Without this flag, a rebind would add the same widget again. That would throw,
            // because the widget already has this frame as its parent.
            if(!isAdDisplayedOnView) {
                mParentView.addView(taboolaWidget);
            }

            // This runs on every bind, so each rebind of the row requests content again.
            taboolaWidget.fetchContent();
            isAdDisplayedOnView = true;
        }


        void setupTaboolaWidget(TaboolaProvider provider, int position) {
            // The widget is configured once per holder. If the holder is later bound for another
            // TaboolaProvider, it keeps the first provider's page URL.
            if(taboolaWidget == null) {
                taboolaWidget = new TaboolaWidget(mParentView.getContext());
                taboolaWidget
                        .setPublisher("YOUR_TABOOLA_PUBLISHER_ID")
                        .setMode("thumbnails-c")
                        .setPageType("category")
                        .setTargetType("mix")
                        .setPageUrl(provider.section.getContentURL());

                HashMap<String, String> attr = new HashMap<>();
                // Passed to the widget as optional page commands.
                attr.put("keepDependencies","true");
                taboolaWidget.setOptionalPageCommands(attr);
                taboolaWidget.setTaboolaEventListener(this);
                taboolaWidget.setPlacement("Mid Main Column Thumbnails");
            }
        }

        // Called when the content of the widget is clicked
        // Returns true to stop the widget click behavior
        @Override
        public boolean taboolaViewItemClickHandler(String url, boolean clickOverriddenByUrls) {
            return true;
        }

        // Called when the widget reaches a new height
        @Override
        public void taboolaViewResizeHandler(TaboolaWidget taboolaWidget, int height) {}

    }
}
