package me.goldze.mvvmhabit.base;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

/**
 * Stand-in for MVVMHabit's BaseViewModel (library not served): an AndroidViewModel typed with its
 * model. BaseActivity/BaseFragment make it with the Application and bind it to the layout.
 */
public class BaseViewModel<M extends BaseModel> extends AndroidViewModel {

    protected M model;

    public BaseViewModel(@NonNull Application application) {
        super(application);
    }

    public BaseViewModel(@NonNull Application application, M model) {
        super(application);
        this.model = model;
    }
}
