package com.renretra.tv.lib.ali_tvsharelib.all.permission;

public class PermissionDef {
    public interface IPermissionChangeListener {
        /**
         * Carries no arguments, so a listener has to read the current state itself.
         */
        void onPermissionChanged();
    }
}
