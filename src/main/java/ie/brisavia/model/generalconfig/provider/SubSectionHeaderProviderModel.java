package ie.brisavia.model.generalconfig.provider;

/**
 * What a sub-section header row shows: the sub-section's title.
 */
public class SubSectionHeaderProviderModel {

    private final String mSectionTitleText;

    public SubSectionHeaderProviderModel(String sectionTitleText) {
        mSectionTitleText = sectionTitleText;
    }

    public String getSectionTitleText() {
        return mSectionTitleText;
    }
}
