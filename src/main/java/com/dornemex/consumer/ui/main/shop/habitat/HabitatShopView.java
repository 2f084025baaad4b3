/*
 * Callbacks a habitat shop screen gives HabitatShopPresenter: loading and list display, bee pass
 * button visibility, an emptiness check and the clock the presenter uses to time its cache.
 */
package com.dornemex.consumer.ui.main.shop.habitat;

import com.dornemex.consumer.ui.BaseView;
import com.dornemex.habitat.model.HabitatLocation;

import java.util.List;

public interface HabitatShopView extends BaseView {
    void setToolbarTitle();

    void setAdapterItems(List<HabitatShopListAdapter.Item> items);

    void showErrorEmptyPage();

    void showNetworkErrorDialog(Throwable throwable);

    boolean isEmptyView();

    long currentTimeMillis();

    void setLocation(HabitatLocation.Location location);

    void hideBeePassButton();

    void showBeePassButton();
}
