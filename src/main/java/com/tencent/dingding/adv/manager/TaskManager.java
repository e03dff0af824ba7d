package com.tencent.dingding.adv.manager;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.tencent.dingding.adv.constants.AdConstance;
import com.tencent.dingding.adv.utils.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * State of the download task: which network served the ad, what it downloaded, and whether the
 * advertised app was installed.
 */
public final class TaskManager {
    public static final String TAG = "TaskManager";
    /**
     * Folders where Tencent's and Kuaishou's networks save the APKs they download.
     */
    public static final String GDT_DOWNFILE_PATH1 = Environment.getExternalStorageDirectory() + "/GDTDOWNLOAD/apk";
    public static final String KS_DOWNFILE_PATH1 = Environment.getExternalStorageDirectory() + "/ksadsdk/Download";

    private static volatile TaskManager mInstance = null;

    private boolean isFinish, isDownloadApp;
    /**
     * 穿山甲下载步骤: -1 clicked, 1 downloading, 2 downloaded, 3 installed, 4 installed again.
     */
    private int ttStepStatus;
    private String addInstallAppName;
    /**
     * Files that the TT network reported; folder contents of the other networks at the click.
     */
    private final List<String> mFilePaths = new ArrayList<>();
    private List<File> mGDTDownFiles, mKsDownFiles;

    public static TaskManager getInstance() {
        if (mInstance == null) {
            synchronized (TaskManager.class) {
                if (mInstance == null) {
                    mInstance = new TaskManager();
                }
            }
        }
        return mInstance;
    }

    public void resetStatus() {
        isFinish = false;
        isDownloadApp = false;
        ttStepStatus = 0;
        addInstallAppName = null;
        mFilePaths.clear();
        mGDTDownFiles = null;
        mKsDownFiles = null;
    }

    /**
     * Maps a network firm id to the ad source code: 15 穿山甲, 8 广点通, 28 快手, others TopOn.
     */
    public String parseAdSource(int networkFirmId) {
        switch (networkFirmId) {
            case 15:
                return AdConstance.AD_SOURCE_TT;
            case 8:
                return AdConstance.AD_SOURCE_TX;
            case 28:
                return AdConstance.AD_SOURCE_KS;
            default:
                return AdConstance.AD_SOURCE_TO;
        }
    }

    public void addFilePath(String filePath) {
        if (!TextUtils.isEmpty(filePath) && !mFilePaths.contains(filePath)) {
            mFilePaths.add(filePath);
        }
    }

    /**
     * The files in a folder, newest first; an empty list when the folder does not exist.
     */
    public List<File> listFileSortByModifyTime(String folder, String source) {
        File[] files = new File(folder).listFiles();
        List<File> list = files == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(files));
        Collections.sort(list, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        Logger.d(TAG, "listFileSortByModifyTime-->source:" + source + ",folder:" + folder + ",files:" + list.size());
        return list;
    }

    /**
     * The newest APK that has appeared in the network's folder since its ad was clicked, or null.
     */
    public File checkDownLoadFiles(String source) {
        List<File> clicked;
        String folder;
        if (AdConstance.AD_SOURCE_TX.equals(source)) {
            clicked = mGDTDownFiles;
            folder = GDT_DOWNFILE_PATH1;
        } else if (AdConstance.AD_SOURCE_KS.equals(source)) {
            clicked = mKsDownFiles;
            folder = KS_DOWNFILE_PATH1;
        } else {
            return null;
        }
        if (clicked == null) {
            return null;
        }
        for (File file : listFileSortByModifyTime(folder, source)) {
            if (file.getName().endsWith(".apk") && !clicked.contains(file)) {
                return file;
            }
        }
        return null;
    }

    /**
     * The downloaded APK of the source: the last reported file that exists for 穿山甲, the new file
     * in the folder for the other networks.
     */
    public File existApkFile(String source) {
        if (AdConstance.AD_SOURCE_TT.equals(source)) {
            for (int i = mFilePaths.size() - 1; i >= 0; i--) {
                File file = new File(mFilePaths.get(i));
                if (file.isFile()) {
                    return file;
                }
            }
            return null;
        }
        return checkDownLoadFiles(source);
    }

    public boolean isInstallApk(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 打开系统安装器
     */
    public void installApk(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 打开已安装的应用
     */
    public void startApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public boolean isFinish() {
        return isFinish;
    }

    public void setFinish(boolean finish) {
        isFinish = finish;
    }

    public boolean isDownloadApp() {
        return isDownloadApp;
    }

    public void setDownloadApp(boolean downloadApp) {
        isDownloadApp = downloadApp;
    }

    public int getTTStepStatus() {
        return ttStepStatus;
    }

    public void setTTStepStatus(int status) {
        ttStepStatus = status;
    }

    public String getAddInstallAppName() {
        return addInstallAppName;
    }

    public void setAddInstallAppName(String packageName) {
        addInstallAppName = packageName;
    }

    public void setGDTDownFiles(List<File> files) {
        mGDTDownFiles = files;
    }

    public void setKsDownFiles(List<File> files) {
        mKsDownFiles = files;
    }
}
