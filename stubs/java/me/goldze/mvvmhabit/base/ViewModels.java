package me.goldze.mvvmhabit.base;

import android.app.Application;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Part of the MVVMHabit stand-in: makes a screen's view model from the second type argument of
 * its BaseActivity/BaseFragment (BaseViewModel itself when that is not a concrete class).
 */
final class ViewModels {

    private ViewModels() {
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static <VM extends BaseViewModel> VM create(ViewModelStoreOwner owner, Application app, Class<?> screen) {
        Class<?> vmClass = BaseViewModel.class;
        Type type = screen.getGenericSuperclass();
        while (!(type instanceof ParameterizedType) && type instanceof Class && type != Object.class) {
            type = ((Class<?>) type).getGenericSuperclass();
        }
        if (type instanceof ParameterizedType) {
            Type[] args = ((ParameterizedType) type).getActualTypeArguments();
            if (args.length > 1) {
                Type arg = args[1];
                if (arg instanceof ParameterizedType) {
                    arg = ((ParameterizedType) arg).getRawType();
                }
                if (arg instanceof Class && !Modifier.isAbstract(((Class<?>) arg).getModifiers())) {
                    vmClass = (Class<?>) arg;
                }
            }
        }
        ViewModelProvider provider = new ViewModelProvider(owner,
                ViewModelProvider.AndroidViewModelFactory.getInstance(app));
        return (VM) provider.get((Class) vmClass);
    }
}
