/*
 * Wires the Dagger graph: the singleton component created from App, modules that provide the API
 * client, stored settings and operator resources, bindings from repository interfaces to
 * implementations, a class-keyed map of ViewModels, and injectors for the main activity and its
 * screens. Singleton-scoped providers build once per App; unscoped ones, such as language and the
 * repositories, build a new value for each injection.
 */
package uz.ecma.ussdc008.di

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory

import androidx.lifecycle.ViewModel

import dagger.Binds
import dagger.Component
import dagger.MapKey
import dagger.Module
import dagger.Provides
import dagger.android.AndroidInjector
import dagger.android.ContributesAndroidInjector
import dagger.android.support.AndroidSupportInjectionModule
import dagger.multibindings.IntoMap

import javax.inject.Singleton

import kotlin.reflect.KClass

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

import uz.ecma.data.local.SimCards
import uz.ecma.data.local.preference.LocalStorage
import uz.ecma.data.remote.ApiService
import uz.ecma.data.repository.DatabaseVersionRepositoryImpl
import uz.ecma.data.repository.MenuRepositoryImpl
import uz.ecma.data.repository.NewsRepositoryImpl
import uz.ecma.data.repository.OperatorRepositoryImpl
import uz.ecma.data.repository.ServiceRepositoryImpl
import uz.ecma.data.repository.SmsRepositoryImpl
import uz.ecma.data.repository.TokenRepositoryImpl
import uz.ecma.domain.models.enams.Language
import uz.ecma.domain.repository.DatabaseVersionRepository
import uz.ecma.domain.repository.MenuRepository
import uz.ecma.domain.repository.NewsRepository
import uz.ecma.domain.repository.OperatorRepository
import uz.ecma.domain.repository.ServiceRepository
import uz.ecma.domain.repository.SimCardRepository
import uz.ecma.domain.repository.SmsRepository
import uz.ecma.domain.repository.TokenRepository
import uz.ecma.ussdc008.App
import uz.ecma.ussdc008.R
import uz.ecma.ussdc008.ui.main.MainActivity
import uz.ecma.ussdc008.ui.main.MainActivityViewModel
import uz.ecma.ussdc008.ui.main.home.HomeScreen
import uz.ecma.ussdc008.ui.main.home.HomeScreenTwo
import uz.ecma.ussdc008.ui.main.home.HomeViewModel
import uz.ecma.ussdc008.ui.main.language.LanguageScreen
import uz.ecma.ussdc008.ui.main.news.NewsAndStockScreen
import uz.ecma.ussdc008.ui.main.news.NewsViewModel
import uz.ecma.ussdc008.ui.main.service.ServiceCategoryScreen
import uz.ecma.ussdc008.ui.main.service.ServiceViewModel
import uz.ecma.ussdc008.ui.main.service.list.ServiceScreen
import uz.ecma.ussdc008.ui.main.sms.SmsPackagesScreen
import uz.ecma.ussdc008.ui.main.sms.SmsViewModel
import uz.ecma.ussdc008.ui.main.sms.list.SmsScreen

@Singleton
@Component(modules = [AndroidSupportInjectionModule::class, AppModule::class, DataModule::class, ViewModelModule::class, ActivityBindings::class])
interface AppComponent : AndroidInjector<App> {
    /**
     * AndroidInjector.Factory's create takes the App as a bound instance, which is how App becomes
     * injectable.
     */
    @Component.Factory
    interface Factory : AndroidInjector.Factory<App>
}

@Module
class AppModule {
    @Provides
    fun context(app: App): Context = app

    @Provides
    @Singleton
    fun api(context: Context): ApiService = Retrofit.Builder()
        .baseUrl(context.getString(R.string.base_url))
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(ApiService::class.java)

    /** Operator colours; operator id N has index N - 1. */
    @Provides
    @Singleton
    fun operatorColors(context: Context): List<Int> {
        val array = context.resources.obtainTypedArray(R.array.operator_colors)
        // A missing or non-colour entry reads as 0, and the typed array is recycled after copying;
        // e.g. operator id 2 takes index 1, the second colour.
        return List(array.length()) { array.getColor(it, 0) }.also { array.recycle() }
    }

    /** Operator logos; operator id N has index N - 1. */
    @Provides
    @Singleton
    fun operatorLogos(context: Context): List<Bitmap> {
        val array = context.resources.obtainTypedArray(R.array.operator_logos)
        // Every logo is decoded up front on first injection and held for the app's lifetime.
        return List(array.length()) { BitmapFactory.decodeResource(context.resources, array.getResourceId(it, 0)) }
            .also { array.recycle() }
    }

    /** Read anew for every screen, so a recreated activity shows the language chosen last. */
    @Provides
    fun language(localStorage: LocalStorage): Language = localStorage.language
}

@Module
abstract class DataModule {
    /**
     * Binds only aliases the interface to the implementation, so SimCards keeps its own Singleton
     * scope through this binding.
     */
    @Binds abstract fun simCards(simCards: SimCards): SimCardRepository
    @Binds abstract fun operators(repository: OperatorRepositoryImpl): OperatorRepository
    @Binds abstract fun menu(repository: MenuRepositoryImpl): MenuRepository
    @Binds abstract fun token(repository: TokenRepositoryImpl): TokenRepository
    @Binds abstract fun databaseVersion(repository: DatabaseVersionRepositoryImpl): DatabaseVersionRepository
    @Binds abstract fun news(repository: NewsRepositoryImpl): NewsRepository
    @Binds abstract fun services(repository: ServiceRepositoryImpl): ServiceRepository
    @Binds abstract fun sms(repository: SmsRepositoryImpl): SmsRepository
}

@MapKey
annotation class ViewModelKey(val value: KClass<out ViewModel>)

@Module
abstract class ViewModelModule {
    @Binds @IntoMap @ViewModelKey(MainActivityViewModel::class)
    abstract fun main(viewModel: MainActivityViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(HomeViewModel::class)
    abstract fun home(viewModel: HomeViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(ServiceViewModel::class)
    abstract fun services(viewModel: ServiceViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(SmsViewModel::class)
    abstract fun sms(viewModel: SmsViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(NewsViewModel::class)
    abstract fun news(viewModel: NewsViewModel): ViewModel
}

@Module
abstract class ActivityBindings {
    /**
     * Generates a subcomponent for MainActivity with ScreenBindings as its children. Screens find
     * their injector through that activity, so they are injected only while hosted there.
     */
    @ContributesAndroidInjector(modules = [ScreenBindings::class])
    abstract fun mainActivity(): MainActivity
}

@Module
abstract class ScreenBindings {
    /**
     * Each screen gets its own subcomponent, created anew on every attach.
     */
    @ContributesAndroidInjector abstract fun homeScreen(): HomeScreen
    @ContributesAndroidInjector abstract fun homeScreenTwo(): HomeScreenTwo
    @ContributesAndroidInjector abstract fun serviceCategoryScreen(): ServiceCategoryScreen
    @ContributesAndroidInjector abstract fun serviceScreen(): ServiceScreen
    @ContributesAndroidInjector abstract fun smsPackagesScreen(): SmsPackagesScreen
    @ContributesAndroidInjector abstract fun smsScreen(): SmsScreen
    @ContributesAndroidInjector abstract fun newsAndStockScreen(): NewsAndStockScreen
    @ContributesAndroidInjector abstract fun languageScreen(): LanguageScreen
}
