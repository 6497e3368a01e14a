/*
 * Shows a pager of mobile operators above a menu of sections (internet, USSD codes, SMS, tariffs,
 * services, balance), all tinted in the selected operator's color. onViewCreate binds the views,
 * gets HomeViewModel and observes three streams. The operator list rebuilds the pager and restores
 * the stored current operator, renderView recolors the screen and the activity, and error shows a
 * blocking no-network dialog. Swiping or the prev/next buttons pass the page's operator id to
 * setCurrentOperator. The operators list is shared state that maps pager positions to operators,
 * and the balance button reads it to dial that operator's balance USSD.
 */
package uz.ecma.ussdc008.ui.main.home

import android.content.DialogInterface
import android.content.res.ColorStateList
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.viewpager.widget.ViewPager
import javax.inject.Inject
import uz.ecma.domain.models.Operator
import uz.ecma.domain.models.enams.Language
import uz.ecma.domain.repository.CurrentOperator
import uz.ecma.ussdc008.R
import uz.ecma.ussdc008.ui.adapters.ViewPagerAdapter
import uz.ecma.ussdc008.ui.base.BaseScreen
import uz.ecma.ussdc008.ui.main.MainActivity
import uz.ecma.ussdc008.util.RunUssd
import uz.ecma.ussdc008.viewmodles.ViewModelProvideFactory

class HomeScreen : BaseScreen(R.layout.fragment_home) {

    @Inject lateinit var language: Language
    @Inject lateinit var provideFactory: ViewModelProvideFactory
    @Inject lateinit var currentOperator: CurrentOperator
    /**
     * Colors indexed by operator id minus one, as renderView reads them: an operator with id 1
     * uses the first entry and id 3 the third.
     */
    @Inject lateinit var listColor: List<Int>

    /**
     * Hides the spinner and the hide_screen_view overlay together. The two are always toggled as a
     * pair, so the overlay covers the screen only while loading.
     */
    fun hideProgress(){
        progress.visibility = View.GONE
        hideImage.visibility = View.GONE
    }
    fun showProgress(){
        progress.visibility = View.VISIBLE
        hideImage.visibility = View.VISIBLE
    }

    /**
     * Kept in the same order as the pager's pages, so a page position indexes straight into it. It
     * is empty until the first non-empty list arrives.
     */
    private var operators: ArrayList<Operator> = ArrayList()

    private lateinit var pager: ViewPager
    private lateinit var hideImage: AppCompatImageView
    private lateinit var progress: ProgressBar
    private lateinit var pagerAdapter: ViewPagerAdapter

    lateinit var homeViewModel: HomeViewModel

    override fun onViewCreate(view: View, savedInstanceState: Bundle?) {
        pager = view.findViewById(R.id.operator_container)
        hideImage = view.findViewById(R.id.hide_screen_view)
        progress = view.findViewById(R.id.progress_home)
        // Set up here so the prev/next handlers can read its count before any operators load.
        // operatorObserver later replaces it with a filled adapter.
        pagerAdapter = ViewPagerAdapter(childFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT)
        requireView().findViewById<TextView>(R.id.textView17).text = getString(R.string.internet_paketlar)
        requireView().findViewById<TextView>(R.id.textView19).text= getString(R.string.ussd_kodlar)
        requireView().findViewById<TextView>(R.id.textView_sms).text = getString(R.string.sms)
        requireView().findViewById<TextView>(R.id.textView18).text = getString(R.string.tarif_rejalari)
        requireView().findViewById<TextView>(R.id.textView20).text = getString(R.string.xizmatlar)
        requireView().findViewById<TextView>(R.id.textViewBalans).text = getString(R.string.balance)
        // The ViewModel is scoped to this fragment and built through the injected factory.
        homeViewModel = ViewModelProvider(this, provideFactory)[HomeViewModel::class.java]
        homeViewModel.operators.observe(viewLifecycleOwner,operatorObserver)
        homeViewModel.renderView.observe(this,renderView)
        // The loading state lasts until operatorObserver gets a non-empty list or the no-network
        // dialog appears.
        showProgress()
        // A failed host lookup means there is no network: tell the user and close the app
        homeViewModel.error.observe(viewLifecycleOwner, Observer {
            // Only errors whose message starts with this text are handled here. Any other error
            // leaves the progress showing.
            if (it.startsWith("Unable to resolve host")){
                hideProgress()
                val dialog = AlertDialog.Builder(this.context!!)
                dialog.setMessage(R.string.check_network_connection)
                dialog.setPositiveButton("OK",object : DialogInterface.OnClickListener {
                    override fun onClick(dialogInterface: DialogInterface?, which: Int) {
                        // The dialog cannot be cancelled, so pressing OK and finishing the
                        // activity is the only way past it.
                        activity!!.finish()
                        dialogInterface!!.dismiss()
                    }
                })
                dialog.setCancelable(false)
                dialog.show()
            }
        })
        requireView().findViewById<LinearLayout>(R.id.internet_view).setOnClickListener {
            findNavController().navigate(R.id.action_navigation_home_to_internetScreen)
        }
        requireView().findViewById<LinearLayout>(R.id.ussd_view).setOnClickListener {
            findNavController().navigate(R.id.action_navigation_home_to_ussdCodesScreen)
        }
        requireView().findViewById<LinearLayout>(R.id.tarif_view).setOnClickListener {
            findNavController().navigate(R.id.action_navigation_home_to_tariffPlansScreen)
        }
        requireView().findViewById<LinearLayout>(R.id.xizmatlar_view).setOnClickListener {
            findNavController().navigate(R.id.action_navigation_home_to_serviceCategoryScreen)
        }
        requireView().findViewById<LinearLayout>(R.id.sms_view).setOnClickListener {
            findNavController().navigate(R.id.action_navigation_home_to_smsPackagesScreen)
        }
        // Steps back one page and wraps from the first page to the last. With 3 pages, position 0
        // goes to 2.
        requireView().findViewById<AppCompatImageButton>(R.id.prev_btn).setOnClickListener {
            if (pager.currentItem - 1 >=0)
                pager.currentItem = pager.currentItem-1
            else
                pager.currentItem = pagerAdapter.count-1
            pagerAdapter.notifyDataSetChanged()
        }
        // Steps forward one page and wraps from the last page to the first. With 3 pages, position
        // 2 goes to 0.
        requireView().findViewById<AppCompatImageButton>(R.id.next_btn).setOnClickListener {
            if (pager.currentItem + 1 < pagerAdapter.count)
                pager.currentItem = pager.currentItem+1
            else
                pager.currentItem = 0
            pagerAdapter.notifyDataSetChanged()
        }
        pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {}

            // Runs for swipes and for the prev/next buttons alike. The size check skips positions
            // that have no loaded operator.
            override fun onPageSelected(position: Int) {
                if (operators.size>position)
                    homeViewModel.setCurrentOperator(operators[position].id!!)
            }
        })
        requireView().findViewById<ConstraintLayout>(R.id.balansBtn).setOnClickListener {
            // From API 23 the USSD goes through the SIM slot of the current page's operator,
            // matched by name, and a toast is shown if no such SIM is present. Older versions dial
            // without choosing a slot. Before the operators load there is no page and nothing happens.
            if (operators.size <= pager.currentItem) return@setOnClickListener
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                if (homeViewModel.simCards.isHave(operators[pager.currentItem].name!!))
                    // The slot number comes from the same name lookup that just confirmed the SIM
                    // is present.
                    RunUssd.newCall(context!!, operators[pager.currentItem].balansUssd, homeViewModel.simCards.getSlotNumber(operators[pager.currentItem].name!!))
                else
                    Toast.makeText(context, "Sizning telefoningizda ${operators[pager.currentItem].name} sim kartasi mavjud emas", Toast.LENGTH_SHORT).show()
            } else
                RunUssd.call(context!!, operators[pager.currentItem].balansUssd)
        }
    }

    /**
     * Applies color listColor[id - 1] to the bottom toolbar, the section tiles, the balance
     * button, its icon and its text; for id 2 that is the second color. The activity receives the
     * same color, but paired with the operator on the pager's current page rather than the
     * observed one, so operators must already be loaded.
     */
    private val renderView = Observer<Operator>{ operator ->
        (activity as MainActivity).changeUI(listColor[operator.id!!-1],operators[pager.currentItem])
        requireView().findViewById<ImageView>(R.id.bottomToolbarMain)
            .setBackgroundColor(listColor[operator.id!!-1])
        // A single empty state set matches every view state, so the resulting ColorStateList gives
        // the one color in all states.
        val states = arrayOf(intArrayOf())
        val colors = intArrayOf(listColor[operator.id!!-1])
        val colorsState = ColorStateList(states, colors)
        requireView().findViewById<LinearLayout>(R.id.lineOvalHome).backgroundTintList = colorsState
        requireView().findViewById<LinearLayout>(R.id.internet_view).backgroundTintList = colorsState
        requireView().findViewById<LinearLayout>(R.id.ussd_view).backgroundTintList = colorsState
        requireView().findViewById<LinearLayout>(R.id.sms_view).backgroundTintList = colorsState
        requireView().findViewById<LinearLayout>(R.id.xizmatlar_view).backgroundTintList = colorsState
        requireView().findViewById<LinearLayout>(R.id.tarif_view).backgroundTintList = colorsState
        requireView().findViewById<AppCompatImageView>(R.id.imageViewBalans).backgroundTintList = colorsState
        requireView().findViewById<AppCompatImageView>(R.id.lineHome).supportBackgroundTintList = colorsState
        requireView().findViewById<ConstraintLayout>(R.id.balansBtn).backgroundTintList = colorsState
        requireView().findViewById<AppCompatImageView>(R.id.lineHome).supportBackgroundTintList = colorsState
        requireView().findViewById<AppCompatImageView>(R.id.imageViewBalans).supportBackgroundTintList = colorsState
        requireView().findViewById<TextView>(R.id.textViewBalans).setTextColor(listColor[operator.id!!-1])
    }

    /**
     * Empty lists are ignored, so the progress stays up until real data arrives.
     */
    private val operatorObserver = Observer<ArrayList<Operator>>{ list ->
        if (list.isEmpty())
            return@Observer
        hideProgress()
        // Copying the list keeps the page-to-operator mapping fixed even if the list held by the
        // LiveData changes later.
        operators= ArrayList(list)
        // A new adapter is built for each emission, with one OperatorPagerScreen per operator
        // titled with its name. It is then attached to the pager, replacing the previous pages.
        pagerAdapter = ViewPagerAdapter(childFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT)
        list.forEach { operator ->
            pagerAdapter.addFragment(OperatorPagerScreen(operator),operator.name!!)
        }
        pager.adapter=pagerAdapter
        // With no stored current operator, the first operator in the list becomes current.
        // Otherwise the stored operator is applied again and the pager moves to the page whose id
        // matches it. If no page matches, currentItem is not set here.
        if (currentOperator.operator == null)
            homeViewModel.setCurrentOperator(list[0].id!!)
        else{
            homeViewModel.setCurrentOperator(currentOperator.operator?.id!!)
            list.forEachIndexed { index, it ->
                if (it.id==currentOperator.operator?.id)
                    pager.currentItem=index
            }
        }
    }
}
