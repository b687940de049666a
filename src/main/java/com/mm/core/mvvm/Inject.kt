package com.mm.core.mvvm

/** Marks a view-model field that the screen's base class fills before initView. */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class Inject

/** Fills this screen's @Inject view-model fields, each scoped to the screen. */
fun androidx.lifecycle.ViewModelStoreOwner.injectViewModels() {
    var type: Class<*>? = javaClass
    while (type != null && type != Any::class.java) {
        type.declaredFields.filter { it.isAnnotationPresent(Inject::class.java) }.forEach {
            it.isAccessible = true
            @Suppress("UNCHECKED_CAST")
            it.set(this, androidx.lifecycle.ViewModelProvider(this).get(it.type as Class<androidx.lifecycle.ViewModel>))
        }
        type = type.superclass
    }
}
