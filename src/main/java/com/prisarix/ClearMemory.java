/*
 * Reports and frees device memory. clearMemory walks every running task and asks the activity
 * manager to restart and kill background processes for each task's top package. avalableMemory
 * reads free memory from the activity manager, and getTotalRAM parses the first line of
 * /proc/meminfo.
 */
package com.prisarix;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.List;

public class ClearMemory {
    public static void clearMemory(Activity context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for as many running tasks as the system will list.
        List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(Integer.MAX_VALUE);
        for (int j = 0; j < runningTasks.size(); j++) {
            activityManager.restartPackage(runningTasks.get(j).topActivity.getPackageName());
            activityManager.killBackgroundProcesses(runningTasks.get(j).topActivity.getPackageName());
        }
    }
    public static int avalableMemory(Activity context){
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(mi);
        // availMem is in bytes; dividing by 1048576 (1024 * 1024) gives whole mebibytes, so
        // 2147483648 bytes gives 2048.
        return (int) (mi.availMem / 1048576L);
    }
    public static int getTotalRAM(Activity context)
    {
        RandomAccessFile reader = null;
        String load = null;
        try {
            reader = new RandomAccessFile("/proc/meminfo", "r");
            // Only the first line is read, which is the MemTotal line in kB, such as MemTotal:
            // 3921456 kB; the return parses this to 3921456 and divides by 1000, giving 3921.
            load = reader.readLine();
        } catch (IOException ex)
        {
            ex.printStackTrace();
        } finally {
            try {
                if (reader != null)
                    reader.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }

        // Strip letters, colons and spaces to keep only the number from the first line
        return Integer.parseInt(load.replaceAll("[a-zA-Z: ]", "")) / 1000;
    }

}
