/*
 * Wraps a RemoteUserInfo built from a package name, pid and uid so it can serve as a SessionKey.
 * Equality compares only the wrapped info, and the hash is derived from that info alone.
 */
package unnamed;

import android.media.session.MediaSessionManager;

/**
 * Identifies a remote media controller by its package name, pid and uid.
 */
public final class MediaRemoteUserKey implements SessionKey {
    public final MediaSessionManager.RemoteUserInfo userInfo;

    public MediaRemoteUserKey(String packageName, int pid, int uid) {
        userInfo = new MediaSessionManager.RemoteUserInfo(packageName, pid, uid);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MediaRemoteUserKey)) {
            return false;
        }
        MediaRemoteUserKey other = (MediaRemoteUserKey) obj;
        return userInfo.equals(other.userInfo);
    }

    @Override
    public int hashCode() {
        return ObjectUtils.hash(userInfo);
    }
}
