/*
 * Fallback NetPackageListener that NetPackageCallback installs when given none; it keeps the
 * callback and takes no action on received packages.
 */
package net;

final class DefaultPackageListener implements NetPackageListener {
    final NetPackageCallback packageCallback;

    DefaultPackageListener(NetPackageCallback callback) {
        this.packageCallback = callback;
    }

    @Override
    public final void onReceive(NetUser user, DataPackage pkg) {
    }
}
