package uz.ecma.ussdc008.ui.main

import android.view.MenuItem

import androidx.core.view.GravityCompat
import androidx.navigation.NavOptions

import com.google.android.material.navigation.NavigationView

import uz.ecma.ussdc008.R

/** Opens the destination whose id the drawer item carries, above home, then closes the drawer. */
class NavigationItemListener(private val activity: MainActivity) : NavigationView.OnNavigationItemSelectedListener {
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        activity.controller.navigate(
            item.itemId, null,
            NavOptions.Builder().setPopUpTo(R.id.navigation_home, false).setLaunchSingleTop(true).build()
        )
        activity.drawerLayout.closeDrawer(GravityCompat.START)
        return true
    }
}
