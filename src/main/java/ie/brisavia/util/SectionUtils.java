package ie.brisavia.util;

import java.util.List;

import ie.brisavia.model.generalconfig.Section;

public class SectionUtils {

    /**
     * The analytics category path of the section with this id or content URL: the ids of its
     * parents and its own, joined by ":"; null when the sections hold no such section.
     */
    public static String findSectionParentAdobeAnalyticsCategory(String sectionId, List<Section> sections) {
        if (sectionId == null || sections == null) {
            return null;
        }
        for (Section section : sections) {
            if (sectionId.equals(section.getId()) || sectionId.equals(section.getContentURL())) {
                return section.getId();
            }
            String child = findSectionParentAdobeAnalyticsCategory(sectionId, section.getSubSections());
            if (child != null) {
                return section.getId() + ":" + child;
            }
        }
        return null;
    }
}
