/*
 * Wraps HttpManager requests for activities, fragments and plain Contexts. Each call can open the
 * host's loading dialog, sends api and map through one HttpManager method, and passes a MyObserver
 * whose success override closes the dialog, shows any server error through toastResponse, then
 * hands the raw response string to clickAction. Variants with clickActionError let MyObserver's
 * own onError run first and then forward msg. The Context forms show no dialog, and the @JvmName
 * functions at the end expose the extension forms with the host as first argument. Smaller helpers
 * read cached ids, convert Base64, inflate views, post delays to the main looper and run
 * one-second countdown timers.
 */
package com.example.selfdriver.netUtls

import android.content.Context
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import cn.sinata.xldutils.utils.Base64
import com.example.selfdriver.base.MyApplication
import com.example.selfdriver.base.MyBaseActivity
import com.example.selfdriver.base.MyBaseFragment
import com.example.selfdriver.utils.Cache.CacheKey
import com.google.gson.Gson

/**
 * Posts through a new Handler bound to the main looper, so clickAction runs on the UI thread at
 * least time milliseconds later, whichever thread calls this. No handle is returned, so the delay
 * can't be cancelled from here.
 */
fun delayTo(time: Long, clickAction: () -> Unit) {
    Handler(Looper.getMainLooper()).postDelayed(object : Runnable {
        override fun run() {
            clickAction()
        }
    }, time)
}

/**
 * Shorthand that always opens the loading dialog. It resolves to the overload below because
 * showDialog is passed as the first argument.
 */
fun MyBaseActivity.callNet(api: String, map: HashMap<String, Any?>, clickAction: (String?) -> Unit) {
    this.callNet(true, api, map, clickAction)
}

fun MyBaseActivity.callNet(
    showDialog: Boolean,
    api: String,
    map: HashMap<String, Any?>,
    clickAction: (String?) -> Unit
) {
    if (showDialog) {
        this.showDialog()
    }
    // clickAction receives the response even when its code reports a server error. toastResponse
    // only shows the message, so every callback must check the code itself.
    HttpManager.getInstance()
        .post(api, map, object : MyObserver(this) {
            override fun success(responseString: String?) {
                // showDialog is captured when the request starts, so only a dialog this call
                // actually opened is dismissed. In this function only the success path dismisses
                // it.
                if (showDialog) {
                    this@callNet.dismissDialog()
                }
                toastResponse(responseString)
                clickAction(responseString)
            }
        })
}

// Shows the server's error message when the response carries a non-zero code
fun toastResponse(response: String?) {
    // Null or empty bodies are skipped, so a blank success response produces neither a toast nor a
    // parse attempt.
    if (response.isNullOrEmpty()) {
        return
    }
    // The substring test keeps bodies that can't carry a message from being parsed. For example,
    // {"code":3,"error_msg":"x"} toasts x, while {"code":0,"error_msg":"ok"} shows nothing.
    if (response.contains("error_msg")) {
        // Any Gson failure, such as a non-JSON body that happens to contain the text, is
        // swallowed, so the caller's callback still runs afterwards.
        try {
            val bean = Gson().fromJson(response, BaseBean::class.java)
            if (bean.code != 0) {
                // Uses the application context, so showing the toast doesn't depend on the
                // requesting screen still being alive.
                Toast.makeText(MyApplication.getAppContext(), bean.error_msg, Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {

        }

    }
}


/**
 * Same flow as callNet but sent with HttpManager.get. The dialog is closed only when this call
 * opened it.
 */
fun MyBaseActivity.callNetGet(
    showDialog: Boolean,
    api: String,
    map: HashMap<String, Any?>,
    clickAction: (String?) -> Unit
) {
    if (showDialog) {
        this.showDialog()
    }
    HttpManager.getInstance()
        .get(api, map, object : MyObserver(this) {
            override fun success(responseString: String?) {
                if (showDialog) {
                    this@callNetGet.dismissDialog()
                }
                toastResponse(responseString)
                clickAction(responseString)
            }
        })
}

/**
 * Counterpart that goes through HttpManager.del, with the same dialog and toast handling as
 * callNetGet.
 */
fun MyBaseActivity.callNetDel(
    showDialog: Boolean,
    api: String,
    map: HashMap<String, Any?>,
    clickAction: (String?) -> Unit
) {
    if (showDialog) {
        this.showDialog()
    }
    HttpManager.getInstance()
        .del(api, map, object : MyObserver(this) {
            override fun success(responseString: String?) {
                if (showDialog) {
                    this@callNetDel.dismissDialog()
                }
                toastResponse(responseString)
                clickAction(responseString)
            }
        })
}

/**
 * Sends through postResultll rather than post. The success path matches callNet.
 */
fun MyBaseActivity.callNetPostBody(
    showDialog: Boolean,
    api: String,
    map: HashMap<String, Any?>,
    clickAction: (String?) -> Unit
) {
    if (showDialog) {
        this.showDialog()
    }
    HttpManager.getInstance()
        .postResultll(
            api,
            map,
            object : MyObserver(this) {
                override fun success(responseString: String?) {
                    if (showDialog) {
                        this@callNetPostBody.dismissDialog()
                    }
                    toastResponse(responseString)
                    clickAction(responseString)
                }

                // Only defers to MyObserver's handling, so on error clickAction never runs and the
                // caller gets no callback.
                override fun onError(code: Int, msg: String?, responseString: String?) {
                    super.onError(code, msg, responseString)
                }

            })
}


/**
 * Fragment twin of the activity version above. Here the observer is built from the fragment.
 */
fun MyBaseFragment.callNetPostBody(
    showDialog: Boolean,
    api: String,
    map: HashMap<String, Any?>,
    clickAction: (String?) -> Unit
) {
    if (showDialog) {
        this.showDialog()
    }
    HttpManager.getInstance()
        .postResultll(
            api,
            map,
            object : MyObserver(this) {
                override fun success(responseString: String?) {
                    if (showDialog) {
                        this@callNetPostBody.dismissDialog()
                    }
                    toastResponse(responseString)
                    clickAction(responseString)
                }

                override fun onError(code: Int, msg: String?, responseString: String?) {
                    super.onError(code, msg, responseString)
                }
            })
}

/**
 * Goes through patchResultll. As with callNetPostBody, errors stop at MyObserver and never reach
 * clickAction.
 */
fun MyBaseActivity.callNetPatchBody(
    showDialog: Boolean,
    api: String,
    map: HashMap<String, Any?>,
    clickAction: (String?) -> Unit
) {
    if (showDialog) {
        this.showDialog()
    }
    HttpManager.getInstance()
        .patchResultll(api, map, object : MyObserver(this) {
            override fun success(responseString: String?) {
                if (showDialog) {
                    this@callNetPatchBody.dismissDialog()
                }
                toastResponse(responseString)
                clickAction(responseString)
            }

            override fun onError(code: Int, msg: String?, responseString: String?) {
                super.onError(code, msg, responseString)
            }

        })
}


/**
 * Goes through putResultll, with the same success handling as the other activity calls.
 */
fun MyBaseActivity.callNetPutBody(
    showDialog: Boolean,
    api: String,
    map: HashMap<String, Any?>,
    clickAction: (String?) -> Unit
) {
    if (showDialog) {
        this.showDialog()
    }
    HttpManager.getInstance()
        .putResultll(api, map, object : MyObserver(this) {
            override fun success(responseString: String?) {
                if (showDialog) {
                    this@callNetPutBody.dismissDialog()
                }
                toastResponse(responseString)
                clickAction(responseString)
            }

            override fun onError(code: Int, msg: String?, responseString: String?) {
                super.onError(code, msg, responseString)
            }
        })
}

/**
 * Fragment twin of the activity callNetPutBody above.
 */
fun MyBaseFragment.callNetPutBody(
    showDialog: Boolean,
    api: String,
    map: HashMap<String, Any?>,
    clickAction: (String?) -> Unit
) {
    if (showDialog) {
        this.showDialog()
    }
    HttpManager.getInstance()
        .putResultll(api, map, object : MyObserver(this) {
            override fun success(responseString: String?) {
                if (showDialog) {
                    this@callNetPutBody.dismissDialog()
                }
                toastResponse(responseString)
                clickAction(responseString)
            }

            override fun onError(code: Int, msg: String?, responseString: String?) {
                super.onError(code, msg, responseString)
            }
        })
}

/**
 * Has no flag: it always opens the dialog and always closes it on success.
 */
fun MyBaseFragment.callNetGet(
    api: String,
    map: HashMap<String, Any?>,
    clickAction: (String?) -> Unit
) {
    this.showDialog()
    HttpManager.getInstance()
        .get(api, map, object : MyObserver(this) {
            override fun success(responseString: String?) {
                this@callNetGet.dismissDialog()
                toastResponse(responseString)
                clickAction(responseString)
            }
        })
}

/**
 * Error variant in which MyObserver's default handling runs first. clickActionError then receives
 * msg, not the response body.
 */
fun MyBaseFragment.callNetGet(
    api: String,
    map: HashMap<String, Any?>,
    clickAction: (String?) -> Unit,
    clickActionError: (String?) -> Unit
) {
    this.showDialog()
    HttpManager.getInstance()
        .get(api, map, object : MyObserver(this) {
            override fun success(responseString: String?) {
                this@callNetGet.dismissDialog()
                toastResponse(responseString)
                clickAction(responseString)
            }

            override fun onError(code: Int, msg: String?, responseString: String?) {
                super.onError(code, msg, responseString)
                clickActionError(msg)
            }
        })
}

fun MyBaseFragment.callNetGet(
    showDialog: Boolean,
    api: String,
    map: HashMap<String, Any?>,
    clickAction: (String?) -> Unit
) {
    if (showDialog) {
        this.showDialog()
    }

    HttpManager.getInstance()
        .get(api, map, object : MyObserver(this) {
            override fun success(responseString: String?) {
                // dismissDialog is called whether or not showDialog opened a dialog.
                this@callNetGet.dismissDialog()
                toastResponse(responseString)
                clickAction(responseString)
            }
        })
}

/**
 * Activity counterpart of the fragment error variant, with the dialog controlled by showDialog on
 * both ends.
 */
fun MyBaseActivity.callNetGet(
    showDialog: Boolean,
    api: String,
    map: HashMap<String, Any?>,
    clickAction: (String?) -> Unit,
    clickActionError: (String?) -> Unit
) {
    if (showDialog) {
        this.showDialog()
    }
    HttpManager.getInstance()
        .get(api, map, object : MyObserver(this) {
            override fun success(responseString: String?) {
                if (showDialog) {
                    this@callNetGet.dismissDialog()
                }
                toastResponse(responseString)
                clickAction(responseString)
            }

            override fun onError(code: Int, msg: String?, responseString: String?) {
                super.onError(code, msg, responseString)
                clickActionError(msg)
            }
        })
}


/**
 * Fragment post that always opens the dialog and closes it on success.
 */
fun MyBaseFragment.callNet(
    api: String,
    map: HashMap<String, Any?>,
    clickAction: (String?) -> Unit
) {
    this.showDialog()
    HttpManager.getInstance()
        .post(api, map, object : MyObserver(this) {
            override fun success(responseString: String?) {
                this@callNet.dismissDialog()
                toastResponse(responseString)
                clickAction(responseString)
            }
        })
}


fun getAppId(): String {
    val appId = CacheKey.getKeyStr("appid")
    return if (appId.isEmpty()) "" else appId
}


/**
 * A missing userId becomes "-1" before parsing, so no stored id yields -1 and "42" yields 42. A
 * stored value that isn't a decimal integer makes toInt throw NumberFormatException.
 */
fun getUserId(): Int {
    return CacheKey.getKeyStr("userId").ifEmpty { "-1" }.toInt()
}

fun getToken(): String {
    return CacheKey.getKeyStr("token")
}

/**
 * Encodes the UTF-8 bytes of s and trims surrounding whitespace, such as a trailing line break,
 * from the result. The !! throws NullPointerException if the encoder returns null.
 */
fun getBase64Str(s: String): String {
    val b = Base64.encode(s.toByteArray(), android.util.Base64.DEFAULT)
    return b!!.decodeToString().trim()
}

/**
 * Reverse of getBase64Str: it decodes s and reads the bytes as UTF-8 text. A null result from the
 * decoder throws at !!.
 */
fun getBase64StrD(s: String): String {
    val b = Base64.decode(s.toByteArray(), android.util.Base64.DEFAULT)
    return b!!.decodeToString().trim()
}

/**
 * Activity post with an error callback. The dialog always opens, and clickActionError gets msg
 * after MyObserver's own onError has run.
 */
fun MyBaseActivity.callNet(api: String, map: HashMap<String, Any?>, clickAction: (String?) -> Unit,clickActionError: (String?) -> Unit) {
    this.showDialog()
    HttpManager.getInstance()
        .post(api, map, object : MyObserver(this) {
            override fun success(responseString: String?) {
                this@callNet.dismissDialog()
                toastResponse(responseString)
                clickAction(responseString)
            }

            override fun onError(code: Int, msg: String?, responseString: String?) {
                super.onError(code, msg, responseString)
                clickActionError(msg)
            }
        })
}

/**
 * On success this behaves exactly like callNet with an error callback; only the error path
 * differs.
 */
fun MyBaseActivity.callNetDriver(api: String, map: HashMap<String, Any?>, clickAction: (String?) -> Unit,clickActionError: (String?) -> Unit) {
    this.showDialog()
    HttpManager.getInstance()
        .post(api, map, object : MyObserver(this) {
            override fun success(responseString: String?) {
                this@callNetDriver.dismissDialog()
                toastResponse(responseString)
                clickAction(responseString)
            }

            // Hands the raw response to the caller instead of the default error handling
            override fun onError(code: Int, msg: String?, responseString: String?) {
                clickActionError(responseString)
            }
        })
}

/**
 * Fragment version with an error callback, in which the dialog is always shown.
 */
fun MyBaseFragment.callNet(
    api: String, map: HashMap<String, Any?>, clickAction: (String?) -> Unit
    , clickActionError: (String?) -> Unit,
) {
    this.showDialog()
    HttpManager.getInstance()
        .post(api, map, object : MyObserver(this) {
            override fun success(responseString: String?) {
                this@callNet.dismissDialog()
                toastResponse(responseString)
                clickAction(responseString)
            }

            override fun onError(code: Int, msg: String?, responseString: String?) {
                super.onError(code, msg, responseString)
                clickActionError(msg)
            }
        })
}

/**
 * Flag-controlled version. Each braceless if governs only the single call that follows it.
 */
fun MyBaseFragment.callNet(
    showDialog: Boolean,
    api: String,
    map: HashMap<String, Any?>,
    clickAction: (String?) -> Unit,
    clickActionError: (String?) -> Unit
) {
    if (showDialog)
        this.showDialog()
    HttpManager.getInstance()
        .post(api, map, object : MyObserver(this) {
            override fun success(responseString: String?) {
                if (showDialog)
                    this@callNet.dismissDialog()
                toastResponse(responseString)
                clickAction(responseString)
            }

            override fun onError(code: Int, msg: String?, responseString: String?) {
                super.onError(code, msg, responseString)
                clickActionError(msg)
            }
        })
}

/**
 * The Context forms open no dialog, since a plain Context has no showDialog, but they still toast
 * server errors before calling clickAction.
 */
fun callNetDel(
    context: Context,
    api: String,
    map: HashMap<String, Any?>,
    clickAction: (String?) -> Unit
) {
    HttpManager.getInstance()
        .del(api, map, object : MyObserver(context) {
            override fun success(responseString: String?) {
                toastResponse(responseString)
                clickAction(responseString)
            }
        })
}

fun callNet(
    context: Context,
    api: String,
    map: HashMap<String, Any?>,
    clickAction: (String?) -> Unit
) {
    HttpManager.getInstance()
        .post(api, map, object : MyObserver(context) {
            override fun success(responseString: String?) {
                toastResponse(responseString)
                clickAction(responseString)
            }
        })
}

fun callNetGet(
    context: Context,
    api: String,
    map: HashMap<String, Any?>,
    clickAction: (String?) -> Unit
) {
    HttpManager.getInstance()
        .get(api, map, object : MyObserver(context) {
            override fun success(responseString: String?) {
                toastResponse(responseString)
                clickAction(responseString)
            }
        })
}

/**
 * Returns a fresh empty map of the exact HashMap<String, Any?> type these calls require, so
 * callers can fill it without writing type arguments.
 */
fun getMapByAny(): HashMap<String, Any?> {
    return HashMap<String, Any?>()
}

/**
 * Inflating with a null root leaves the layout's own layout_ attributes with no parent to build
 * LayoutParams from, so they are not applied here.
 */
fun createView(layout: Int, context: Context): View {

    return LayoutInflater.from(context).inflate(layout, null)
}

/**
 * Passing viewGroup with attachToRoot false lets it build LayoutParams from the layout's root
 * attributes. Adding the view to a parent is left to the caller.
 */
fun createView(layout: Int, context: Context, viewGroup: ViewGroup): View {
    return LayoutInflater.from(context)
        .inflate(layout, viewGroup, false)
}

/**
 * Counts down 60 s, calling click with whole remaining seconds by integer division (for example,
 * 42700 ms left gives 42) and with 0 on finish. The returned timer lets callers cancel it, for
 * instance when a screen closes.
 */
fun timeOver(click: (Int) -> Unit): CountDownTimer {
    // CountDownTimer delivers its callbacks through a Handler on the creating thread, so that
    // thread needs a Looper.
    val timer = object : CountDownTimer(60000, 1000) {
        override fun onFinish() {
            click(0)
        }

        override fun onTick(millisUntilFinished: Long) {
            click((millisUntilFinished / 1000).toInt())
        }
    }
    timer.start()
    return timer
}

/**
 * Same as above with a caller-chosen length in milliseconds. For example, with timeDown 30000 and
 * 12400 ms left, click receives 12.
 */
fun timeOver(timeDown: Long, click: (Int) -> Unit): CountDownTimer {
    val timer = object : CountDownTimer(timeDown, 1000) {
        override fun onFinish() {
            click(0)
        }

        override fun onTick(millisUntilFinished: Long) {
            click((millisUntilFinished / 1000).toInt())
        }
    }
    timer.start()
    return timer
}

// Counts elapsed seconds up instead of the remaining ones
fun timeStart(click: (Int) -> Unit): CountDownTimer {
    // Runs a 100 s window. onFinish reports 0 rather than the elapsed total.
    val timer = object : CountDownTimer(100000, 1000) {
        override fun onFinish() {
            click(0)
        }

        override fun onTick(millisUntilFinished: Long) {
            // For example, 96800 ms remaining gives 3200 elapsed, which is reported as 3.
            val elapsedMillis = 100000 - millisUntilFinished.toInt()
            click(elapsedMillis / 1000)
        }
    }
    timer.start()
    return timer
}

// The calls above in the forms the screens also use: the screen or fragment passed first
@JvmName("callNetWith") fun callNet(activity: MyBaseActivity, showDialog: Boolean, api: String, map: HashMap<String, Any?>, clickAction: (String?) -> Unit) = activity.callNet(showDialog, api, map, clickAction)
@JvmName("callNetWith") fun callNet(activity: MyBaseActivity, api: String, map: HashMap<String, Any?>, clickAction: (String?) -> Unit, clickActionError: (String?) -> Unit) = activity.callNet(api, map, clickAction, clickActionError)
@JvmName("callNetGetWith") fun callNetGet(activity: MyBaseActivity, showDialog: Boolean, api: String, map: HashMap<String, Any?>, clickAction: (String?) -> Unit) = activity.callNetGet(showDialog, api, map, clickAction)
@JvmName("callNetGetWith") fun callNetGet(activity: MyBaseActivity, showDialog: Boolean, api: String, map: HashMap<String, Any?>, clickAction: (String?) -> Unit, clickActionError: (String?) -> Unit) = activity.callNetGet(showDialog, api, map, clickAction, clickActionError)
@JvmName("callNetDelWith") fun callNetDel(activity: MyBaseActivity, showDialog: Boolean, api: String, map: HashMap<String, Any?>, clickAction: (String?) -> Unit) = activity.callNetDel(showDialog, api, map, clickAction)
@JvmName("callNetPutBodyWith") fun callNetPutBody(activity: MyBaseActivity, showDialog: Boolean, api: String, map: HashMap<String, Any?>, clickAction: (String?) -> Unit) = activity.callNetPutBody(showDialog, api, map, clickAction)
/**
 * The cast makes the Context overload apply. Without it, this function itself would be the most
 * specific match and would call itself, so this form opens no dialog.
 */
fun callNetGet(activity: MyBaseActivity, api: String, map: HashMap<String, Any?>, success: (String?) -> Unit) = callNetGet(activity as Context, api, map, success)
@JvmName("callNetGetWith") fun callNetGet(fragment: MyBaseFragment, api: String, map: HashMap<String, Any?>, clickAction: (String?) -> Unit) = fragment.callNetGet(api, map, clickAction)
@JvmName("callNetGetWith") fun callNetGet(fragment: MyBaseFragment, showDialog: Boolean, api: String, map: HashMap<String, Any?>, clickAction: (String?) -> Unit) = fragment.callNetGet(showDialog, api, map, clickAction)
@JvmName("callNetPostBodyWith") fun callNetPostBody(fragment: MyBaseFragment, showDialog: Boolean, api: String, map: HashMap<String, Any?>, clickAction: (String?) -> Unit) = fragment.callNetPostBody(showDialog, api, map, clickAction)
@JvmName("callNetPutBodyWith") fun callNetPutBody(fragment: MyBaseFragment, showDialog: Boolean, api: String, map: HashMap<String, Any?>, clickAction: (String?) -> Unit) = fragment.callNetPutBody(showDialog, api, map, clickAction)
/**
 * HashMap is invariant, so a HashMap<String, Any> can't be passed where HashMap<String, Any?> is
 * expected. HashMap(map) builds a new map of the wider type, and whatever the request adds to it
 * stays out of the caller's map.
 */
@JvmName("callNetWith") fun callNet(fragment: MyBaseFragment, showDialog: Boolean, api: String, map: HashMap<String, Any>, clickAction: (String?) -> Unit, clickActionError: (String?) -> Unit) = fragment.callNet(showDialog, api, HashMap(map), clickAction, clickActionError)
@JvmName("callNetWith") fun callNet(fragment: MyBaseFragment, api: String, map: HashMap<String, Any>, clickAction: (String?) -> Unit, clickActionError: (String?) -> Unit) = fragment.callNet(api, HashMap(map), clickAction, clickActionError)
@JvmName("callNetGetWith") fun callNetGet(fragment: MyBaseFragment, api: String, map: HashMap<String, Any>, clickAction: (String?) -> Unit, clickActionError: (String?) -> Unit) = fragment.callNetGet(api, HashMap(map), clickAction, clickActionError)
