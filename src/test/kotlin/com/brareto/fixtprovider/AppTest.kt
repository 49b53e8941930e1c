package com.brareto.fixtprovider

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import org.robolectric.RuntimeEnvironment
import com.brareto.fixtprovider.Models.UserModel
import com.google.firebase.provider.FirebaseInitProvider
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import fixtserver.FixtServer
import com.brareto.fixtprovider.Network.Service
import com.brareto.fixtprovider.Pereferences.SharedPrefManager
import com.brareto.fixtprovider.UI.Activities.SplashActivity
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Runs each test against a fresh backend stand-in (stubs/server), as the app reaches it through Client;
 * with -Dfixt.server=URL, against the one already running there.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var server: FixtServer
    private val external = System.getProperty("fixt.server") != null
    val context: android.content.Context get() = RuntimeEnvironment.getApplication()

    @Before
    fun startServer() {
        // Android installs the manifest's providers at process start; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "com.brareto.fixtprovider.firebaseinitprovider")
        if (external) return
        server = FixtServer.start(0)
        Client.BASE_URL = "http://127.0.0.1:${server.port()}/"
    }

    @After
    fun stopServer() {
        if (!external) server.stop()
        replies?.stop(0)
    }

    private var replies: HttpServer? = null

    /** Points the app at a server that answers every request with [json]: a reply the stand-in never gives. */
    fun answer(json: String) {
        replies?.stop(0)
        replies = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { ex -> json.toByteArray().let { ex.sendResponseHeaders(200, it.size.toLong()); ex.responseBody.use { o -> o.write(it) } } }
            start()
        }
        Client.BASE_URL = "http://127.0.0.1:${replies!!.address.port}/"
    }

    /** Runs the main looper until [done] holds, while the server answers on its own threads. */
    fun waitUntil(what: String = "condition", done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
        fail("timed out waiting for $what")
    }

    fun api(): Service = Client.getClient()!!.create(Service::class.java)

    /** Signs in as LoginActivity does and stores the provider. */
    fun logIn(phone: String = "0500000001"): UserModel {
        val user = api().login("en", phone, "123456", "null", "android").execute().body()!!.data!!
        SharedPrefManager(context).apply { loginStatus = true; userData = user }
        return user
    }

    fun <T : Activity> start(cls: Class<T>, intent: Intent = Intent(context, cls)): T =
        Robolectric.buildActivity(cls, intent).setup().get()

    fun next(activity: Activity): Intent? = shadowOf(activity).nextStartedActivity

    fun waitForNext(activity: Activity): Intent {
        var intent: Intent? = null
        waitUntil("next screen") { intent = next(activity); intent != null }
        return intent!!
    }

    /** Starts SplashActivity from [intent], waits for its logo, lets its delay pass and starts the screen it opens. */
    fun splashTo(intent: Intent): Activity {
        val splash = Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get()
        waitUntil("logo") { splash.view<android.widget.ImageView>(R.id.gif).drawable != null }
        org.robolectric.shadows.ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS)
        val to = next(splash)!!
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(Class.forName(to.component!!.className) as Class<Activity>, to).setup().get()
    }

    fun toast(): String? =
        ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tv_toast_message)?.text?.toString()

    fun waitForToast(): String {
        waitUntil("toast") { toast() != null }
        return toast()!!
    }

    /** A finger's tap over the middle of [v]: the window hands it to whatever lies on top there. */
    fun tap(v: View) = touch(v, v.width / 2f, v.height / 2f, listOf(0f, 0f))

    /**
     * A finger's pull down from near the top left of [v], past the refresh distance, let go; then the spinner settles.
     * Robolectric runs view animations without drawing frames, so the spinner's view is told of its animation's end here,
     * as a drawn frame would tell it.
     */
    fun pull(v: View) {
        touch(v, 10f, 10f, (0..20).map { it * 20f })
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS)
        val layout = generateSequence(v.parent) { it.parent }.filterIsInstance<SwipeRefreshLayout>().firstOrNull() ?: return
        val spinner = SwipeRefreshLayout::class.java.getDeclaredField("mCircleView").apply { isAccessible = true }.get(layout)
        View::class.java.getDeclaredMethod("onAnimationEnd").apply { isAccessible = true }.invoke(spinner)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Sends DOWN, MOVEs and UP to the window at ([x], [y]) in [v], moved down by [dys]. */
    private fun touch(v: View, x: Float, y: Float, dys: List<Float>) {
        val at = IntArray(2).also { v.getLocationInWindow(it) }
        val t = android.os.SystemClock.uptimeMillis()
        dys.forEachIndexed { i, dy ->
            val action = if (i == 0) MotionEvent.ACTION_DOWN else if (i == dys.lastIndex) MotionEvent.ACTION_UP else MotionEvent.ACTION_MOVE
            v.rootView.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, at[0] + x, at[1] + y + dy, 0))
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun <V : View> Activity.view(id: Int): V = findViewById(id)
    fun Activity.text(id: Int): String = findViewById<TextView>(id).text.toString()
}
