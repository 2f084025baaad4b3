/*
 * Each test puts a country and the groceries service into the Session, loads that country's
 * services from the local backend, and then resolves a link through the package manager as Android
 * would. It launches the activity that the manifest's filters pick and checks the Intent that this
 * entry activity starts next. The checks cover that Intent's target class and the product id or
 * page path it carries. Every test runs this shared path through open(); one test calls it twice,
 * and the second call sets the session again before resolving its link.
 */
package com.dornemex.consumer.app;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.dornemex.consumer.AppTestCase;
import com.dornemex.consumer.repository.Repository;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.WebActivity;
import com.dornemex.consumer.ui.address.ServiceUnavailableActivity;
import com.dornemex.consumer.ui.main.MainActivity;
import com.dornemex.consumer.ui.product.ProductDetailsActivity;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.model.Product;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A link opened from outside reaches the app through the manifest's filters and opens the screen it names. */
public class DeepLinkJobTest extends AppTestCase {

    /** A user who has chosen a country and groceries before opens the link; returns the screen on top. */
    @SuppressWarnings("unchecked")
    private static Intent open(String countryCode, String link) throws Exception {
        // The services come back asynchronously through the subscription, so the wait drives the
        // main looper until the session holds them; only then is the link opened.
        Session session = Session.getInstance();
        session.setCurrentCountryCode(countryCode);
        session.setCurrentServiceType(ServiceType.GROCERIES);
        Repository.getInstance().getAvailableServiceObs(countryCode, null, true).subscribe(session::setAvailableServices);
        waitUntil("the services", () -> session.getAvailableServices().hasService());

        // Only ACTION_VIEW and the URI are set here, so resolution rests on the manifest's filters
        // for that scheme and path; a link that no filter matches leaves target null.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
        // Making the Intent explicit gives the launched activity the same component that
        // resolution chose, as Android delivers it.
        view.setClassName(RuntimeEnvironment.getApplication(), target.activityInfo.name);
        Activity entry = launch((Class<Activity>) Class.forName(target.activityInfo.name), view);
        // The entry activity forwards after its own loading, so the test waits by peeking, which
        // leaves the Intent in place for getNextStartedActivity to take.
        waitUntil("the linked screen", () -> shadowOf(entry).peekNextStartedActivity() != null);
        return shadowOf(entry).getNextStartedActivity();
    }

    private static int productId(Intent intent) {
        // The product travels as a Parcelable extra under "PRODUCT_ARG"; only its id is compared.
        return ((Product) intent.getParcelableExtra("PRODUCT_ARG")).getId();
    }

    @Test
    public void aProductDeepLinkOpensThatProduct() throws Exception {
        // Brand 101 and product 10001 in the link must come out as product id 10001 in the started
        // Intent.
        Intent top = open("SG", "marketapp://groceries/brands/101/products/10001");
        assertEquals(ProductDetailsActivity.class.getName(), top.getComponent().getClassName());
        assertEquals(10001, productId(top));
        // Launching the forwarded Intent checks that the product page really loads that product's
        // name from the backend.
        Activity product = launch(ProductDetailsActivity.class, top);
        waitUntil("the product", () -> visibleTexts(product.getWindow().getDecorView()).contains("Del Monte Bananas"));
    }

    @Test
    public void aWebLinkToAProductOpensThatProduct() throws Exception {
        // The web link names the store by its slug rather than a brand id, yet it must reach the
        // same product screen.
        Intent top = open("SG", "https://www.example.com/groceries/stores/freshmart/products/10002");
        assertEquals(ProductDetailsActivity.class.getName(), top.getComponent().getClassName());
        assertEquals(10002, productId(top));
    }

    @Test
    public void aStoreLinkWithoutAServiceOpensThatProduct() throws Exception {
        Intent top = open("SG", "marketapp://stores/freshmart/products/10002");
        assertEquals(ProductDetailsActivity.class.getName(), top.getComponent().getClassName());
        assertEquals(10002, productId(top));
    }

    @Test
    public void aLinkToAServiceTheCountryLacksOpensTheUnavailableScreen() throws Exception {
        // MY and laundry are chosen so that the link names a service the country's list lacks; the
        // session's service must stay groceries rather than switch to it.
        Intent top = open("MY", "marketapp://laundry");
        assertEquals(ServiceUnavailableActivity.class.getName(), top.getComponent().getClassName());
        assertTrue(Session.getInstance().isGroceries());
    }

    @Test
    public void aWebPageLinkOpensOnlyThePagesOfTheAppsWebsite() throws Exception {
        // A full address on another website opens the home screen, not the app's web screen.
        Intent other = open("SG", "marketapp://url/https://www.other.example/page");
        assertEquals(MainActivity.class.getName(), other.getComponent().getClassName());

        // A page of the app's website still opens in the web screen, above home.
        Intent page = open("SG", "marketapp://url/help/faq");
        // A relative path counts as a page of the app's website and is passed on unchanged as
        // "URL_ARG".
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("help/faq", page.getStringExtra("URL_ARG"));
    }
}
