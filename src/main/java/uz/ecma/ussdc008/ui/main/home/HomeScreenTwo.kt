/*
 * A home fragment that lists mobile operators and repaints the screen in the selected operator's
 * color. The adapter, two view models and their observers are wired in onViewCreate. When the
 * activity-scoped view model emits hideProgress, HomeViewModel.init is called, and the operator
 * list then reaches operatorObserver, which chooses the current operator id. The renderView
 * observer receives an Operator and applies listColor[id - 1] to the activity, the left panel and
 * six icons. Taps on list rows and on six tiles either change homeViewModel.currentOperator or
 * navigate to a sub-screen.
 */
package uz.ecma.ussdc008.ui.main.home

import android.content.DialogInterface
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager

import javax.inject.Inject

import kotlinx.android.synthetic.main.fragment_home_tree.*

import uz.ecma.domain.models.Operator
import uz.ecma.domain.models.enams.Language
import uz.ecma.domain.repository.CurrentOperator
import uz.ecma.ussdc008.R
import uz.ecma.ussdc008.ui.adapters.RCompanyAdapterThree
import uz.ecma.ussdc008.ui.base.BaseScreen
import uz.ecma.ussdc008.ui.main.MainActivity
import uz.ecma.ussdc008.ui.main.MainActivityViewModel
import uz.ecma.ussdc008.viewmodles.ViewModelProvideFactory

/**
 * The synthetic view references from fragment_home_tree exist only once the view is created, so
 * every access to them happens in onViewCreate or in observers registered there.
 */
class HomeScreenTwo : BaseScreen(R.layout.fragment_home_tree) {

    lateinit var homeViewModel: HomeViewModel
    lateinit var mainViewModel: MainActivityViewModel

    @Inject lateinit var provideFactory: ViewModelProvideFactory
    @Inject lateinit var currentOperator: CurrentOperator
    @Inject lateinit var language: Language
    /**
     * listColor is indexed by operator id minus one in renderView. Both listColor and images are
     * handed to the adapter unchanged.
     */
    @Inject lateinit var  listColor: List<Int>
    @Inject lateinit var  images: List<Bitmap>

    private lateinit var rAdapter: RCompanyAdapterThree
    private var operators = arrayListOf<Operator>()

    private val operatorObserver = object : Observer<ArrayList<Operator>> {
        override fun onChanged(list: ArrayList<Operator>) {
            // An empty emission is ignored, which keeps the current rows on screen and keeps
            // list[0] below from throwing.
            if (list.isEmpty()) return
            this@HomeScreenTwo.operators = ArrayList(list)
            recyclerViewHome.adapter = rAdapter
            rAdapter.submitList(list)
            // notifyDataSetChanged forces every row to rebind even when submitList finds no
            // difference in the list.
            rAdapter.notifyDataSetChanged()

            // If no operator is stored in CurrentOperator, the first entry is chosen. For example,
            // with ids [2, 1, 3] and a null stored operator, currentOperator becomes 2. Otherwise
            // the stored operator's id is used.
            if (currentOperator.operator == null) homeViewModel.currentOperator = list[0].id!!
            else homeViewModel.currentOperator = currentOperator.operator?.id!!
        }
    }

    private val renderView = object : Observer<Operator> {
        override fun onChanged(operator: Operator) {
            val activityMain = activity as MainActivity
            // Operator ids are 1-based while listColor is 0-based, so id 1 uses index 0. The list
            // needs at least as many entries as the highest id.
            val color = listColor[operator.id!!-1]
            activityMain.changeUI(color, operator)

            requireView().findViewById<TextView>(R.id.textCompany).text = operator.name

            val drawableRec = ContextCompat.getDrawable(requireContext(), R.drawable.bac_home_view_rec)!!
            // The drawable is wrapped so DrawableCompat can tint it, giving left_layout a
            // background in the operator's color.
            val wrappedDrawable: Drawable = DrawableCompat.wrap(drawableRec)
            DrawableCompat.setTint(wrappedDrawable, listColor[operator.id!!-1])
            requireView().findViewById<ConstraintLayout>(R.id.left_layout).background = wrappedDrawable

            // One empty state set matches every view state, so the six icons below get a single
            // flat tint whether or not they are pressed or selected.
            val states = arrayOf(IntArray(0))
            val colors: IntArray = intArrayOf(listColor[operator.id!!-1])
            val stateList = ColorStateList(states, colors)

            requireView().findViewById<AppCompatImageView>(R.id.imageView27).supportBackgroundTintList = stateList
            requireView().findViewById<AppCompatImageView>(R.id.imageView30).supportBackgroundTintList = stateList
            requireView().findViewById<AppCompatImageView>(R.id.imageView31).supportBackgroundTintList = stateList
            requireView().findViewById<AppCompatImageView>(R.id.imageView32).supportBackgroundTintList = stateList
            requireView().findViewById<AppCompatImageView>(R.id.imageView33).supportBackgroundTintList = stateList
            requireView().findViewById<AppCompatImageView>(R.id.imageView34).supportBackgroundTintList = stateList

            // Rows are rebound after the operator changes, because the adapter holds
            // currentOperator and listColor.
            rAdapter.notifyDataSetChanged()
        }
    }

    override fun onViewCreate(view: View, savedInstanceState: Bundle?) {

        (activity as MainActivity).setToolbarName(1)

        textView24.text = getString(R.string.internet_paketlar)
        textView25.text = getString(R.string.ussd_kodlar)
        textView26.text = getString(R.string.tarif_rejalari)
        textView27.text = getString(R.string.xizmatlar)
        textView28.text = getString(R.string.daqiqa)
        textView29.text = getString(R.string.sms)


            // The row callback ignores its second argument and only stores the tapped operator's
            // id in the view model.
            rAdapter = RCompanyAdapterThree(images, listColor, currentOperator) { operator, _ ->
                homeViewModel.currentOperator = operator.id!!
            }

            recyclerViewHome.layoutManager = LinearLayoutManager(recyclerViewHome.context)
            recyclerViewHome.adapter = rAdapter

            // HomeViewModel is scoped to this fragment. MainActivityViewModel comes from the
            // activity, so this fragment and the activity share its hideProgress stream.
            homeViewModel = ViewModelProvider(this, provideFactory).get(HomeViewModel::class.java)
            mainViewModel = ViewModelProvider(activity!!, provideFactory).get(MainActivityViewModel::class.java)

            homeViewModel.operators.observe(viewLifecycleOwner, operatorObserver)
            homeViewModel.renderView.observe(this, renderView)

            // Loading starts only after the activity signals hideProgress. Each emission calls
            // init again.
            mainViewModel.hideProgress.observe(viewLifecycleOwner, object : Observer<Unit>{
                override fun onChanged(t: Unit?) {
                    homeViewModel.init()
                }
            })


            // Without a network connection the app can only be closed
            homeViewModel.error.observe(viewLifecycleOwner, object : Observer<String> {
                override fun onChanged(t: String?) {
                    // Only DNS failures, whose exception message begins with "Unable to resolve
                    // host", open the dialog. All other error strings are ignored here.
                    if (t!!.startsWith("Unable to resolve host")) {
                        val alertDialog = AlertDialog.Builder(context!!)
                        alertDialog.setMessage(R.string.check_network_connection)
                        alertDialog.setPositiveButton("OK",
                            DialogInterface.OnClickListener { dialog, _ ->
                                activity!!.finish()
                                dialog!!.dismiss()
                            })
                        // The dialog cannot be cancelled, so its only way out is OK, which
                        // finishes the whole activity.
                        alertDialog.setCancelable(false)
                        alertDialog.show()
                    }
                }
            })
            // Each of the six tiles navigates to its own sub-screen through a navigation action
            // that starts at the home destination.
            ussd_view2.setOnClickListener {
                findNavController().navigate(R.id.action_navigation_home_to_ussdCodesScreen)
            }

            internet_view2.setOnClickListener {
                findNavController().navigate(R.id.action_navigation_home_to_internetScreen)
            }

            tarif_view2.setOnClickListener {
                findNavController().navigate(R.id.action_navigation_home_to_tariffPlansScreen)
            }

            xizmatlar_view2.setOnClickListener {
                findNavController().navigate(R.id.action_navigation_home_to_serviceCategoryScreen)
            }

            daqiqa_view2.setOnClickListener {
                findNavController().navigate(R.id.action_navigation_home_to_daqiqaCategoryScreen)
            }

            sms_view2.setOnClickListener {
                findNavController().navigate(R.id.action_navigation_home_to_smsPackagesScreen)
            }

    }
}
