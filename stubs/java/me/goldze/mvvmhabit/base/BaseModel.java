package me.goldze.mvvmhabit.base;

/**
 * Stand-in for MVVMHabit's BaseModel (library not served): the data layer a BaseViewModel is
 * typed with. The app's models add nothing, so it has no members.
 */
public class BaseModel {
}
