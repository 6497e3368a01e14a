/*
 * Hosts the app's navigation graph and the shared chrome around it: a toolbar, a side drawer, a
 * top menu and shortcut buttons for balance, mobile internet, filtering, news, sharing and a bot
 * link. onCreated wires everything in order: locale, permission request, a local "update"
 * broadcast receiver, push-token upload, then MainActivityViewModel observers, click handlers and
 * destination listeners. Fragments call back into the public helpers (changeUI, setToolbarName,
 * setTopColor, setNavClick, goneToolbarIcons) to recolor and reshape the chrome for the chosen
 * operator. The injected CurrentOperator is the shared state: most buttons do nothing while its
 * operator is null, and operator ids index the injected color and image lists.
 */
package uz.ecma.ussdc008.ui.main

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.app.ShareCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.Navigation

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.material.navigation.NavigationView
import com.google.firebase.iid.FirebaseInstanceId

import java.util.Locale

import javax.inject.Inject

import uz.ecma.data.local.SimCards
import uz.ecma.data.local.preference.LocalStorage
import uz.ecma.domain.models.Menu
import uz.ecma.domain.models.Operator
import uz.ecma.domain.models.TokenBody
import uz.ecma.domain.models.enams.Language
import uz.ecma.domain.repository.CurrentOperator
import uz.ecma.ussdc008.R
import uz.ecma.ussdc008.ui.base.BaseActivity
import uz.ecma.ussdc008.util.hide
import uz.ecma.ussdc008.util.myLog
import uz.ecma.ussdc008.util.RunUssd
import uz.ecma.ussdc008.util.show
import uz.ecma.ussdc008.viewmodles.ViewModelProvideFactory

class MainActivity : BaseActivity(R.layout.activity_main) {
    lateinit var controller: NavController
    lateinit var mainActivityViewModel: MainActivityViewModel
    @Inject
    lateinit var providerFactory: ViewModelProvideFactory
    /**
     * Replaced by a fresh copy on every menuList emission; the telegram button reads only its
     * first element.
     */
    var menuList = ArrayList<Menu>()
    @Inject
    lateinit var listColor: List<@JvmSuppressWildcards Int>
    @Inject
    lateinit var preference: LocalStorage
    @Inject
    lateinit var simCards: SimCards
    @Inject
    lateinit var language: Language
    @Inject
    lateinit var currentOperator: CurrentOperator
    private lateinit var navView: NavigationView
    private lateinit var toolbar: Toolbar
    internal lateinit var drawerLayout: DrawerLayout
    @Inject
    lateinit var opImage: List<@JvmSuppressWildcards Bitmap>
    private var isClickStatistic=false

    /**
     * Registered in onCreated for the local "update" action and unregistered in onDestroy; an
     * intent without a true update_table extra is ignored.
     */
    private val mMessageReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            if (intent.getBooleanExtra("update_table", false))
                mainActivityViewModel.updateDatabase()
        }
    }

    override fun onCreated(savedInstanceState: Bundle?) {
        // Runs before any view lookup so that text resolved afterwards uses the chosen language.
        setLocale()
        requestPermissions()
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
            IntentFilter("update")
        )
        getFirebaseToken()
        mainActivityViewModel =
            ViewModelProvider(this, providerFactory).get(MainActivityViewModel::class.java)
        // The progress observers ignore the emitted value; any emission on showProgress or
        // hideProgress simply toggles the overlay card and its spinner.
        mainActivityViewModel.menuList.observe(this, Observer {
            menuList = ArrayList(it)
        })

        mainActivityViewModel.showProgress.observe(this, Observer {
            findViewById<CardView>(R.id.hide_screen_view_card).visibility = View.VISIBLE
            findViewById<ProgressBar>(R.id.progress_home_card).show()
        })
        mainActivityViewModel.hideProgress.observe(this, Observer {
            findViewById<CardView>(R.id.hide_screen_view_card).visibility = View.GONE
            findViewById<ProgressBar>(R.id.progress_home_card).hide()
        })
        controller = Navigation.findNavController(this, R.id.nav_host_fragment)

        // Filter and news navigate only once an operator is chosen; otherwise the tap is silently
        // ignored.
        findViewById<ImageView>(R.id.filter).setOnClickListener {
            if (checkCurrentOperator())
                controller.navigate(R.id.filterTariffScreen)
        }
        findViewById<ImageView>(R.id.news).setOnClickListener {
            if (checkCurrentOperator())
                controller.navigate(R.id.newsAndStockScreen)
        }
        findViewById<ImageView>(R.id.open_payme).setOnClickListener(
            OpenPaymeClickListener(this)
        )
        findViewById<ImageView>(R.id.share).setOnClickListener {
            ShareCompat.IntentBuilder.from(this)
                .setType("text/plain")
                .setChooserTitle(resources.getString(R.string.ulashish))
                .setText("http://play.google.com/store/apps/details?id=${packageName}")
                .startChooser()
        }
        // If menuList has not been filled yet, or no app can open the URL, the exception is caught
        // and the tap does nothing.
        findViewById<ImageView>(R.id.telegram).setOnClickListener {
            try {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(menuList[0].botUrl)
                startActivity(intent)
            } catch (e: Exception) {
            }
        }

        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.nav_caller)
        supportActionBar!!.setTitle("")
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        drawerLayout = findViewById(R.id.drawer_layout)

        navView = findViewById(R.id.navigationViewMain)
        // On Android M and later with a non-empty SIM list, the USSD is dialed through the slot
        // whose SIM matches the operator name, or a toast says that SIM is missing; on older
        // devices or with no SIM info it falls back to a plain call. Nothing happens while no
        // operator is chosen.
        findViewById<ConstraintLayout>(R.id.internetBtn).setOnClickListener {
            currentOperator.operator?.let {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && mainActivityViewModel.simCards.simCards.isNotEmpty()) {
                    if (mainActivityViewModel.simCards.isHave(currentOperator.operator!!.name!!))
                        RunUssd.newCall(
                            this,
                            currentOperator.operator!!.networkUssd,
                            mainActivityViewModel.simCards.getSlotNumber(currentOperator.operator!!.name!!)
                        )
                    else
                        Toast.makeText(
                            this,
                            "Sizning telefoningizda ${currentOperator.operator!!.name} sim kartasi mavjud emas",
                            Toast.LENGTH_SHORT
                        ).show()
                } else
                    RunUssd.call(this, currentOperator.operator!!.networkUssd)
            }
        }
        // Same SIM-selection path as internetBtn, but dials the operator's balance USSD code.
        findViewById<ConstraintLayout>(R.id.balansBtn).setOnClickListener {
            currentOperator.operator?.let {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && mainActivityViewModel.simCards.simCards.isNotEmpty()) {
                    if (mainActivityViewModel.simCards.isHave(currentOperator.operator!!.name!!))
                        RunUssd.newCall(
                            this,
                            currentOperator.operator!!.balansUssd,
                            mainActivityViewModel.simCards.getSlotNumber(currentOperator.operator!!.name!!)
                        )
                    else
                        Toast.makeText(
                            this,
                            "Sizning telefoningizda ${currentOperator.operator!!.name} sim kartasi mavjud emas",
                            Toast.LENGTH_SHORT
                        ).show()
                } else
                    RunUssd.call(this, currentOperator.operator!!.balansUssd)
            }
        }
        findViewById<ConstraintLayout>(R.id.cabinetBtn).setOnClickListener {
            currentOperator.operator?.let {
                controller.navigate(R.id.contactScreen)
            }
        }
        findViewById<ConstraintLayout>(R.id.settingsMain).setOnClickListener {
            controller.navigate(R.id.languageScreen2)
            // These two views stay hidden until changeUI calls showTopButtons.
            findViewById<LinearLayout>(R.id.linearLayout20).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.constraintMain01).visibility = View.GONE
        }
        // Pops back to the existing home entry without removing it; when home is already the
        // current destination the call is skipped.
        findViewById<AppCompatImageButton>(R.id.buttonHome).setOnClickListener {
            var currentDestination = controller.currentDestination
            if (currentDestination == null || currentDestination.id != R.id.navigation_home)
                controller.popBackStack(
                    R.id.navigation_home,
                    false
                )
        }
        findViewById<NavigationView>(R.id.navigationViewMain).inflateMenu(R.menu.nav_view_menu)
        findViewById<NavigationView>(R.id.navigationViewMain).setNavigationItemSelectedListener(
            NavigationItemListener(
                this
            )
        )

        toolbar.setNavigationIcon(R.drawable.nav_caller)
        toolbar.setTitle("")
        toolbar.setNavigationOnClickListener {
            // Show NavigationView
            drawerLayout.openDrawer(GravityCompat.START)
        }

        // Both destination listeners fire on every change; because setNavClick and
        // goneToolbarIcons act only when menu_list is not already in the target state, the
        // repeated call has no further effect.
        controller.addOnDestinationChangedListener(object :
            NavController.OnDestinationChangedListener {
            override fun onDestinationChanged(
                controller: NavController,
                destination: NavDestination,
                arguments: Bundle?
            ) {
                if (destination.id == R.id.navigation_home)
                    setNavClick()
                else
                    goneToolbarIcons()
            }
        })
        // Besides the menu toggle, this listener hides the toolbar on the language screen and
        // restores it on any other destination.
        controller.addOnDestinationChangedListener { controller, destination, arguments ->
            if (destination.id == R.id.navigation_home)
                setNavClick()
            else
                goneToolbarIcons()
            if (destination.id == R.id.languageScreen2)
                toolbar.visibility = View.GONE
            else if (toolbar.visibility != View.VISIBLE)
                toolbar.visibility = View.VISIBLE
        }
    }

    private fun setLocale() {
        // Maps the injected Language enum by name: RUS becomes "ru", ENGLISH becomes "en", and any
        // other value falls back to "uz".
        val languageCode = if (language.name == "RUS") "ru"
        else if (language.name == "ENGLISH") "en"
        else "uz"
        val locale = Locale(languageCode)
        Locale.setDefault(locale)
        val config = resources.configuration
        config.locale = locale
        resources.updateConfiguration(
            config,
            resources.displayMetrics
        )
    }

    /**
     * Restores the home toolbar: drawer icon, empty title, a click that opens the drawer, and a
     * visible menu_list. The visibility check keeps repeated calls from re-registering the
     * listener.
     */
    fun setNavClick() {
        if (findViewById<ConstraintLayout>(R.id.menu_list).visibility != View.VISIBLE) {
            toolbar.setNavigationIcon(R.drawable.nav_caller)
            toolbar.setTitle("")
            toolbar.setNavigationOnClickListener {
                // Show NavigationView
                drawerLayout.openDrawer(GravityCompat.START)
            }
            findViewById<ConstraintLayout>(R.id.menu_list).visibility = View.VISIBLE
        }
    }

    /**
     * Switches the toolbar to a back arrow that calls onBackPressed and hides menu_list; it does
     * nothing if menu_list is already hidden, so repeated calls are harmless.
     */
    fun goneToolbarIcons() {
        if (findViewById<ConstraintLayout>(R.id.menu_list).visibility == View.VISIBLE) {
            // The theme-aware getDrawable overload is available only from Lollipop onward, so
            // older devices use the single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                toolbar.setNavigationIcon(
                    resources.getDrawable(R.drawable.ic_arrow_back_black_24dp, theme)
                )
            else
                toolbar.setNavigationIcon(
                    resources.getDrawable(R.drawable.ic_arrow_back_black_24dp)
                )
            toolbar.setNavigationOnClickListener {
                onBackPressed()
            }
            findViewById<ConstraintLayout>(R.id.menu_list).visibility = View.GONE
        }
    }

    /**
     * The value 1 selects the fixed screen background and leaves the title unchanged; any other
     * value is used both as a string resource id for the title and as a signal to paint the
     * operator color, which needs a current operator with a non-null id.
     */
    fun setToolbarName(title: Int) {
        if (title==1)
            findViewById<ConstraintLayout>(R.id.constraintLayoutMain).setBackgroundColor(
                    ContextCompat.getColor(this, R.color.colorBacScreen)
            )
        else {
            findViewById<ConstraintLayout>(R.id.constraintLayoutMain).setBackgroundColor(listColor[currentOperator.operator!!.id!!-1])
            toolbar.setTitle(title)
        }
    }

    /**
     * Recolors the top area, the home button, the menu strip and the drawer header with
     * operatorColor, and shows the operator's logo and name in the header. It first brings back
     * the top views hidden by settingsMain.
     */
    fun changeUI(operatorColor: Int, operator: Operator) {
        showTopButtons()
        val drawableHome = ContextCompat.getDrawable(this, R.drawable.bac_home_view_rec_top)
        DrawableCompat.setTint(DrawableCompat.wrap(drawableHome!!), operatorColor)
        findViewById<ConstraintLayout>(R.id.mainTop).setBackground(drawableHome)

        // Reads the first header view of the drawer; the header layout must contain all four
        // looked-up views or the !! calls below throw.
        val headerView = navView.getHeaderView(0)
        val imageViewHeader = headerView.findViewById<ImageView>(R.id.imageViewHeader)
        val operatorLogo = headerView.findViewById<ImageView>(R.id.operator_logo)
        val layoutInHead = headerView.findViewById<LinearLayout>(R.id.layoutInHead)
        val textOperatorHead = headerView.findViewById<TextView>(R.id.textOperatorHead)
        val drawableEllipse = ContextCompat.getDrawable(this, R.drawable.ellipse_head_in)
        val drawableBackground = ContextCompat.getDrawable(this, R.drawable.background_tollbar_menu)
        // The same tinted drawableEllipse is set as the background of both buttonHome and
        // layoutInHead.
        DrawableCompat.setTint(DrawableCompat.wrap(drawableEllipse!!), operatorColor)
        DrawableCompat.setTint(DrawableCompat.wrap(drawableBackground!!), operatorColor)
        findViewById<AppCompatImageButton>(R.id.buttonHome).setBackground(drawableEllipse)
        findViewById<ConstraintLayout>(R.id.menu_list).setBackground(drawableBackground)
        imageViewHeader!!.setBackgroundColor(operatorColor)
        layoutInHead!!.setBackground(drawableEllipse)
        // Logo lookup uses operator id minus one, so the operator id must be between 1 and the
        // size of opImage.
        operatorLogo!!.setImageBitmap(opImage[operator.id!!-1])
        textOperatorHead!!.text = operator.name
    }

    /**
     * Collects only the permissions that are not yet granted and asks for them in one request with
     * code 1; when every permission is already granted, no dialog is shown.
     */
    private fun requestPermissions() {
        myLog("requestPermissions():A")
        val permissions = ArrayList<String>()

        if (ActivityCompat.checkSelfPermission(
                this, Manifest.permission.READ_PHONE_STATE
            ) != PackageManager.PERMISSION_GRANTED
        )
            permissions.add(Manifest.permission.READ_PHONE_STATE)

        if (ActivityCompat.checkSelfPermission(
                this, Manifest.permission.CALL_PHONE
            ) != PackageManager.PERMISSION_GRANTED
        )
            permissions.add(Manifest.permission.CALL_PHONE)

        if (ActivityCompat.checkSelfPermission(
                this, Manifest.permission.READ_CONTACTS
            ) != PackageManager.PERMISSION_GRANTED
        )
            permissions.add(Manifest.permission.READ_CONTACTS)

        if (ActivityCompat.checkSelfPermission(
                this, Manifest.permission.READ_CALL_LOG
            ) != PackageManager.PERMISSION_GRANTED
        )
            permissions.add(Manifest.permission.READ_CALL_LOG)

        if (permissions.size != 0) {
            ActivityCompat.requestPermissions(
                this,
                permissions.toTypedArray(), 1
            )
        }
        myLog("requestPermissions():B")
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first result is checked, and it belongs to the first missing permission in the
        // order READ_PHONE_STATE, CALL_PHONE, READ_CONTACTS, READ_CALL_LOG. For example, if only
        // CALL_PHONE was missing, grantResults[0] is the CALL_PHONE result, and granting it
        // reloads the SIM card list.
        if (requestCode == 1 && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            simCards.listCard(this)
    }

    /**
     * Returns true when the package manager knows the package name; a NameNotFoundException means
     * it is not installed.
     */
    internal fun isPackageInstalled(packageName: String, packageManager: PackageManager?): Boolean {
        return try {
            packageManager!!.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    override fun onDestroy() {
        // Matches the registration in onCreated so the receiver is not kept after the activity
        // ends.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver)
        super.onDestroy()
    }

    /**
     * Returns true only when an operator has been chosen.
     */
    fun checkCurrentOperator(): Boolean {
        if (currentOperator.operator == null)
            return false
        return true
    }

    /**
     * Runs only while some network is active. The completion callback prefers the token from the
     * successful task; after a failure it tries the older direct token getter, and an empty result
     * is replaced by a fixed fallback before TokenBody is sent through the view model.
     */
    private fun getFirebaseToken() {
        if (isNetworkConnected()) {
            var token = ""
            var firebaseInstanceId = FirebaseInstanceId.getInstance()
            firebaseInstanceId.instanceId.addOnCompleteListener(OnCompleteListener { task ->
                if (task.isSuccessful && task.result != null)
                    token = task.result!!.token
                else if (!task.isSuccessful) {
                    val instanceId = FirebaseInstanceId.getInstance()
                    token = instanceId.token ?: ""
                }

                if (token == "") {
                    token = "AGsuy134DJt78gIWikas5a162u3ryweyr8923rkjdfie"
                }
                mainActivityViewModel.sendToken(TokenBody(token))
            })
        }
    }

    /**
     * Counts any active network as connected, without checking whether it actually reaches the
     * internet.
     */
    private fun isNetworkConnected(): Boolean {
        val connectivityManager =
            getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return connectivityManager.activeNetworkInfo != null
    }

    /**
     * Makes both top views visible again; returns early when both already are.
     */
    private fun showTopButtons() {
        if (findViewById<LinearLayout>(R.id.linearLayout20).visibility == View.VISIBLE
                && findViewById<ConstraintLayout>(R.id.constraintMain01).visibility == View.VISIBLE)
            return
        findViewById<LinearLayout>(R.id.linearLayout20).visibility = View.VISIBLE
        findViewById<ConstraintLayout>(R.id.constraintMain01).visibility = View.VISIBLE
    }
    /**
     * With the default screenId of 0, any value other than 1 paints the operator color, which
     * needs a chosen operator with a non-null id; 1 paints the fixed screen background.
     */
    fun setTopColor(screenId: Int = 0) {
        if (screenId==1)
            findViewById<ConstraintLayout>(R.id.constraintLayoutMain).setBackgroundColor(
                ContextCompat.getColor(this, R.color.colorBacScreen)
            )
        else
            findViewById<ConstraintLayout>(R.id.constraintLayoutMain).setBackgroundColor(listColor[currentOperator.operator!!.id!!-1])
    }
}
