/*
 * Handles incoming http and https app links. handle rejects null URIs and other schemes, then
 * records APPLINK as the analytics source. handleScheme parses the query into parameters, and
 * handleLinkPath matches the path against a product pattern and an orders pattern. For a match,
 * the first path segment names the service. checkServiceAvailable either consumes the link through
 * the unavailable-service handling or switches the session's current service, and the base class's
 * deep-link handlers then open the target. Every method returns true only if something handled the
 * link.
 */
package com.dornemex.consumer.app;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dornemex.consumer.analytics.model.CommonAttributes;
import com.dornemex.consumer.session.Session;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.log.RemoteLogger;
import com.dornemex.core.network.response.AvailableServices;
import com.dornemex.core.utils.LogUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApplinkHandler extends BaseLinkHandler {
    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static ApplinkHandler instance = new ApplinkHandler();

    public static ApplinkHandler getInstance() {
        return instance;
    }

    public ApplinkHandler() {
        super();
    }

    @Override
    public boolean handle(@NonNull Context context, Uri uri) {
        if (uri == null) {
            return false;
        }
        if (!"https".equalsIgnoreCase(uri.getScheme()) && !"http".equalsIgnoreCase(uri.getScheme())) {
            return false;
        }
        LogUtils.d(getTAG(), "[ApplinkHandler] Uri:" + uri.toString());
        // Set before the host and path are checked, so the source stays APPLINK even when the link
        // is later rejected.
        CommonAttributes.getInstance().setSource(Source.APPLINK);
        return handleScheme(context, uri);
    }

    @Override
    public boolean handleScheme(@NonNull Context context, Uri uri) {
        if (TextUtils.isEmpty(uri.getHost())) {
            return false;
        }
        // Stays null if splitQuery throws, and handleLinkPath still runs with null parameters.
        HashMap<String, String> params = null;
        try {
            params = splitQuery(uri);
        } catch (UnsupportedEncodingException ex) {
            LogUtils.e(getTAG(), ex);
        } catch (Exception e) {
            RemoteLogger.getInstance().e(getTAG(), e.getMessage());
        }

        return handleLinkPath(context, uri, params);

    }

    private boolean handleLinkPath(Context context, Uri uri, HashMap<String, String> params) {
        if (TextUtils.isEmpty(uri.getPath())) {
            return false;
        }

        List<String> paths = new ArrayList<>();
        Session session = Session.getInstance();

        // products
        Pattern productPathPattern = Pattern.compile("/(groceries)/(stores)/(\\D+)/(products)/(\\d+)$"); // /groceries/stores/{store}/products/30
        Matcher productMatcher = productPathPattern.matcher(uri.getPath());

        // orders
        Pattern ordersPathPattern = Pattern.compile("/(\\w+)?/(orders)"); // /groceries/orders
        Matcher ordersMatcher = ordersPathPattern.matcher(uri.getPath());

        if (productMatcher.find()) {

            for (int i = 1; i <= productMatcher.groupCount(); i++) {
                paths.add(productMatcher.group(i));
            }

            // Short-circuits: when checkServiceAvailable reports the link as handled, the product
            // deep link is not opened.
            return checkServiceAvailable(context, paths.get(0), session.getCurrentServiceType(), session.getAvailableServices())
                    || handleBrandProductDeeplink(context, paths.get(2), paths.get(4), Source.APPLINK, paths.get(0), params);

        } else if (ordersMatcher.find()) {

            for (int i = 1; i <= ordersMatcher.groupCount(); i++) {
                paths.add(ordersMatcher.group(i));
            }

            return checkServiceAvailable(context, paths.get(0), session.getCurrentServiceType(), session.getAvailableServices())
                    || handleOrdersDeepLink(context, "", "");
        }
        return false;
    }

    /**
     * Returns true only when handleUnavailableService runs and reports success. Otherwise it may
     * change the session's current service and returns false, letting the caller go on to the deep
     * link.
     */
    private boolean checkServiceAvailable(Context context, String path, ServiceType currentServiceType, AvailableServices availableServices) {
        final boolean handled;
        final ServiceType pathServiceType = ServiceType.fromValue(path);
        if (!ServiceType.isServiceSupported(path)) {
            // An unsupported first segment falls back to groceries, but only when no service is
            // selected yet. An already chosen service is left unchanged.
            if (currentServiceType == ServiceType.NONE) {
                if (!availableServices.isServiceAvailable(ServiceType.GROCERIES)) {
                    handled = handleUnavailableService(context, ServiceType.GROCERIES);
                } else {
                    handled = false;
                    Session.getInstance().setCurrentServiceType(ServiceType.GROCERIES);
                }
            } else {
                handled = false;
            }
        } else {
            if (!availableServices.isServiceAvailable(pathServiceType)) {
                handled = handleUnavailableService(context, pathServiceType);
            } else {
                handled = false;
                Session.getInstance().setCurrentServiceType(pathServiceType);
            }
        }

        return handled;
    }

}
