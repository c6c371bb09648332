package com.zenvonex.teld.app.widget.pinner;

import android.widget.SectionIndexer;

import java.util.Arrays;

/**
 * Maps adapter positions to letter sections, built from each section's item count.
 */
public class PinnedSectionIndexer implements SectionIndexer {
    private final String[] sections;
    private final int[] sectionStarts;
    private final int totalCount;

    /**
     * @param sections 字母表数组
     * @param amount 每个字母下的item数量
     */
    public PinnedSectionIndexer(String[] sections, int[] amount) {
        if (sections == null || amount == null) {
            throw new NullPointerException();
        }
        if (sections.length != amount.length) {
            throw new IllegalArgumentException("The sections and counts arrays must have the same length");
        }
        // The caller's array is kept as is and its entries are trimmed in place, with null turned
        // into "".
        this.sections = sections;
        sectionStarts = new int[amount.length];
        int addUp = 0;
        for (int i = 0; i < amount.length; i++) {
            if (this.sections[i] == null) {
                this.sections[i] = "";
            } else {
                this.sections[i] = this.sections[i].trim();
            }
            // Prefix sums: counts {2,3,4} give starts {0,2,5} and a total of 9.
            this.sectionStarts[i] = addUp;
            addUp += amount[i];
        }
        totalCount = addUp;
    }

    @Override
    public Object[] getSections() {
        return sections;
    }

    /**
     * Returns the starting position of the given section.
     *
     * @param sectionIndex the index of the section within the array of
     * sections obtained from {@link #getSections()}
     * @return the starting position of that section within the adapter's list,
     * -1 if there is no such section
     */
    @Override
    public int getPositionForSection(int sectionIndex) {
        if (sectionIndex < 0 || sectionIndex >= sections.length) {
            return -1;
        }
        return sectionStarts[sectionIndex];
    }

    /**
     * Returns the section index of the given position within the list adapter.
     *
     * @param position the position in the list adapter
     * @return the section index, or -1 if this position doesn't have one
     */
    @Override
    public int getSectionForPosition(int position) {
        if (position < 0 || position >= totalCount) {
            return -1;
        }
        int index = Arrays.binarySearch(sectionStarts, position);
        while (index >= 0 && index + 1 < sectionStarts.length && sectionStarts[index + 1] == position) {
            index++;
        }
        // A miss returns -(insertion point) - 1, so -index - 2 is the last section starting before
        // position. For position 3 in starts {0,2,5}: -3 gives section 1.
        return index < 0 ? -index - 2 : index;
    }
}
