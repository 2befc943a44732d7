package unnamed

import androidx.lifecycle.ViewModel

/**
 * The view model that the bank flow's screens share over its navigation graph (ServiceModule
 * makes it); they keep nothing in it yet.
 */
class SplashViewModel : ViewModel()
