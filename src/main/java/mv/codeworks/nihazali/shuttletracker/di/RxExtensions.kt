/*
 * Lets a Disposable join a CompositeDisposable through the += operator.
 */
package mv.codeworks.nihazali.shuttletracker.di

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

operator fun CompositeDisposable.plusAssign(disposable: Disposable) {
    add(disposable)
}
