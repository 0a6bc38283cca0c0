package jp.co.fenrenix.com.osaka_amazing_pass.version_update;

/**
 * When a check fails, isSuccess is false, updateType is -1 and storeURL is null.
 */
public interface OnAppUpdateCheckedListener {
    /**
     * アプリ更新有無コールバック
     *
     * @param isSuccess   サーバー通信成功
     * @param updateType    アプリの更新状態
     *                    更新無し:{@code NO_UPDATE},オプション更新:{@code OPTIONAL_UPDATE},強制更新:{@code FORCE_UPDATE}
     * @param storeURL    アプリの公開先URL
     */
    void onAppUpdateChecked(boolean isSuccess, int updateType, String storeURL);
}
