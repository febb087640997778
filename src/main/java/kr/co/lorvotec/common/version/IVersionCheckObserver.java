/*
 * Receives a version check outcome, its force-update type and a version string.
 */
package kr.co.lorvotec.common.version;

/**
 * VersionCheck 결과 콜백
 */
public interface IVersionCheckObserver
{
    public void result(VersionCheck.Result result, VersionCheck.ForceUpdateType updateType, String version);
}
