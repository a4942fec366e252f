/*
 * Orders campaigns by clickTime, most recent first: Long.compare gets the arguments swapped, so
 * times 500 and 200 sort as 500, then 200.
 */
package com.norretro.pay.view;

import java.util.Comparator;

class CampaignSortComparator implements Comparator {
    final RecommendCampaignAdapter adapter;

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareCampaigns((PayCampaign) lhs, (PayCampaign) rhs);
    }

    CampaignSortComparator(RecommendCampaignAdapter adapter) {
        this.adapter = adapter;
    }

    public int compareCampaigns(PayCampaign lhs, PayCampaign rhs) {
        return Long.compare(rhs.clickTime, lhs.clickTime);
    }
}
