package six.dream.api;

import six.dream.model.AppInfo;

/**
 * 应用版本服务接口
 */
public interface AppVersionService {

    /**
     * 获取最新的客户端程序版本
     *
     * @param localVerId 本地版本号
     * @return 返回最新的版本信息
     */
    public AppInfo fetchLastVersion(String appChannel, int localVerId);
}
