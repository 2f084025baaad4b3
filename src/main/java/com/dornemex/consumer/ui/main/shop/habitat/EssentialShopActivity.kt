/*
 * Opens a brand's offline shop in a single fragment container and picks a department shop or a
 * curated shop from the launch intent's extras. onCreate reads the extras through getBundleData
 * and then chooses the mode. Both modes need a habitat location: it comes from the intent or is
 * fetched through HabitatLocationController, and the activity finishes if that fetch fails. Every
 * fragment is shown through next, which replaces the container and adds a back stack entry. onBack
 * pops those entries and finishes once only one is left.
 */
package com.dornemex.consumer.ui.main.shop.habitat

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.dornemex.consumer.R
import com.dornemex.consumer.controller.HabitatLocationController
import com.dornemex.consumer.repository.Repository
import com.dornemex.consumer.ui.BaseActivity
import com.dornemex.consumer.ui.BaseFragment
import com.dornemex.consumer.ui.main.shop.groceries.OfflineShopFragment
import com.dornemex.consumer.ui.main.shop.groceries.curated.CuratedOfflineShopFragment
import com.dornemex.core.data.model.Brand
import com.dornemex.core.data.model.Department
import com.dornemex.habitat.model.HabitatLocation
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

class EssentialShopActivity : BaseActivity() {

    /**
     * Set in getBundleData before any fragment is built. Both createIntent variants put this
     * extra.
     */
    private lateinit var brand: Brand

    /**
     * Null when the intent carried no location. showDepartmentShop fills it after a successful
     * fetch, so its retry call takes the else branch.
     */
    private var location: HabitatLocation.Location? = null

    private var selectedDepartmentId: String? = null

    private var selectedGroceryId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_with_empty_frame)

        getBundleData()

        val selectedDepId = selectedDepartmentId

        // An empty department id counts as absent and falls through to the curated shop.
        if (!selectedDepId.isNullOrEmpty()) {
            showDepartmentShop(selectedDepId!!, selectedGroceryId)

        } else {
            if (location == null) {
                // On this curated path the fetched location is passed straight to showCuratedShop
                // and is not stored in the field.
                fetchLocation(object : HabitatLocationController.Listener {
                    override fun onFetchHabitatLocation(location: HabitatLocation.Location, needSwitchToHabitat: Boolean) {
                        showCuratedShop(location)
                    }

                    override fun onFetchHabitatLocationFailed() {
                        finish()
                    }
                })

            } else {
                showCuratedShop(location!!)
            }
        }
    }

    /**
     * Must run before showCuratedShop or showDepartmentShop, because both read brand.
     */
    override fun getBundleData() {
        brand = intent.getParcelableExtra<Brand>(EXTRA_BRAND)
        location = intent.getParcelableExtra<HabitatLocation.Location>(EXTRA_LOCATION_ID)
        selectedDepartmentId = intent.getStringExtra(EXTRA_SELECTED_DEPARTMENT_ID)
        selectedGroceryId = intent.getStringExtra(EXTRA_SELECTED_GROCERY_ID)
    }

    private fun showCuratedShop(location: HabitatLocation.Location) {
        next(CuratedOfflineShopFragment.newInstance(brand, location))
    }

    /**
     * If location is missing, this fetches it, stores it and calls itself again, which now reaches
     * the else branch. If the fetch fails, the activity finishes instead.
     */
    private fun showDepartmentShop(departmentId: String, groceryId: String?) {
        if (location == null) {
            fetchLocation(object : HabitatLocationController.Listener {
                override fun onFetchHabitatLocation(habitatLocation: HabitatLocation.Location, needSwitchToHabitat: Boolean) {
                    this@EssentialShopActivity.location = habitatLocation
                    showDepartmentShop(departmentId, groceryId)
                }

                override fun onFetchHabitatLocationFailed() {
                    finish()
                }
            })

        } else {
            // The department passed to the fragment carries only its id.
            val department = Department()
            department.setId(departmentId)

            next(OfflineShopFragment.newInstance(brand, department, groceryId, null, location))
        }
    }

    fun fetchLocation(listener: HabitatLocationController.Listener) {
        // The controller gets this activity, the services, the repository and the session, and
        // reports its result through the given listener.
        HabitatLocationController(
                this, networkService.userService, networkService.habitatService, Repository.getInstance(), session, listener)
                .fetchHabitatLocation(false, true)
    }

    /**
     * The toolbar is attached before the transaction. commitAllowingStateLoss lets the commit go
     * through even after the activity's state is saved, for example when a fetch callback arrives
     * late. In that case the transaction may not be restored.
     */
    fun next(fragment: BaseFragment) {
        fragment.setToolbarView(toolbarView)
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.fragment_container, fragment)
        fragmentTransaction.addToBackStack(null)
        fragmentTransaction.commitAllowingStateLoss()
    }

    override fun onBack(): Boolean {
        // The first fragment is also on the back stack, so a count of 1 means nothing lies behind
        // it. Popping then would leave an empty container, so the activity finishes instead.
        // Always reports the back press as handled.
        if (supportFragmentManager.backStackEntryCount > 1) {
            supportFragmentManager.popBackStack()

        } else {
            finish()
        }
        return true
    }

    companion object {

        private const val EXTRA_BRAND = "EXTRA_BRAND"
        /**
         * Holds a parcelable location object, not an id. These keys are shared by both
         * createIntent methods and getBundleData.
         */
        private const val EXTRA_LOCATION_ID = "EXTRA_LOCATION_ID"
        private const val EXTRA_SELECTED_DEPARTMENT_ID = "EXTRA_SELECTED_DEPARTMENT_ID"
        private const val EXTRA_SELECTED_GROCERY_ID = "EXTRA_SELECTED_GROCERY_ID"

        /**
         * Builds the curated-shop intent: no department id is put. A null location makes onCreate
         * fetch one. JvmOverloads gives Java callers a variant without the location.
         */
        @JvmOverloads
        @JvmStatic
        fun createIntent(context: Context,
                         brand: Brand,
                         location: HabitatLocation.Location? = null): Intent {
            val intent = Intent(context, EssentialShopActivity::class.java)
            intent.putExtra(EXTRA_BRAND, brand)
            intent.putExtra(EXTRA_LOCATION_ID, location)
            return intent
        }

        /**
         * Builds the department-shop intent. Brand comes first, so the parameter order differs
         * from the other overload. No location is put, so showDepartmentShop always fetches one.
         */
        @JvmOverloads
        @JvmStatic
        fun createIntent(brand: Brand,
                         context: Context,
                         selectedDepartmentId: String,
                         selectedGroceryId: String?): Intent {

            val intent = Intent(context, EssentialShopActivity::class.java)
            intent.putExtra(EXTRA_BRAND, brand)
            intent.putExtra(EXTRA_SELECTED_DEPARTMENT_ID, selectedDepartmentId)
            intent.putExtra(EXTRA_SELECTED_GROCERY_ID, selectedGroceryId)
            return intent
        }
    }
}
