/*
 * Schedules RxJava observables and ties their subscriptions to an owner key in one shared map:
 * autoClose adds a Disposable to that owner's group, disposableClose disposes and drops the group,
 * and subscribeBy routes each response to an IBaseView or to onNext.
 */
package com.alberix.huilaidian.merchant.apiservice

import android.util.Log
import com.alberix.huilaidian.merchant.apiservice.cos.IBaseView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

var compositeDisposableMap: MutableMap<Any?, CompositeDisposable?> = mutableMapOf()

fun <T> Observable<T>.async(): Observable<T> =
        subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

/**
 * Creates the owner's CompositeDisposable lazily on first use; later calls with the same owner
 * append to that group.
 */
fun Disposable.autoClose(any: Any) {
    if (compositeDisposableMap[any] == null) {
        val compositeDisposable = CompositeDisposable()
        compositeDisposableMap[any] = compositeDisposable
    }
    val compositeDisposable = compositeDisposableMap[any]
    compositeDisposable?.add(this)
}

fun Any.disposableClose(){
    if (compositeDisposableMap[this]?.isDisposed != true){
        compositeDisposableMap[this]?.dispose()
        compositeDisposableMap.remove(this)
    }
}

fun <T> Observable<T>.sync(): Observable<T> =
        subscribeOn(Schedulers.io()).observeOn(Schedulers.trampoline())


/**
 * Checks offline() before isSuccess(), so a response for which offline() is true goes to
 * onError1101 even if isSuccess() would also pass; other failures hand retCode and retMsg to
 * onFail.
 */
fun <T : NewPublicResp<*>> Observable<T>.subscribeBy(
    view: IBaseView?,
    onError: (Throwable) -> Unit = { throwable ->
        view?.hideProgress()
        throwable.printStackTrace()
        Log.d("TAG", "subscribeBy-107:通讯过程中异常")
        view?.onFail("-107","通讯过程中异常")
    },
    onComplete: () -> Unit = {
        view?.hideProgress()
    }, onNext: (T) -> Unit
): Disposable {

    // Hides progress on dispose, since neither the completion nor the error callback runs after
    // disposal.
    return doOnDispose {
        view?.hideProgress()
    }
        .subscribe(Consumer<T> { t ->
            if (t.offline()) {
                view?.onError1101()
            } else if (t.isSuccess()) {
                onNext(t)
            } else {
                view?.onFail(t.retCode, t.retMsg)
            }
        }, Consumer<Throwable> {
            onError(it)
        }, Action {
            onComplete()
        })

}
