/*
 * Maps a numeric permission-group type to the Android runtime permissions it needs, checks whether
 * all of them are granted, and asks the system for them if not. The methods share state through
 * static fields: SetPermmissionArray fills permissionArray and n_ISREQUESTEDNUMBER, and
 * CheckPermission and requestPermission then read permissionArray, so a group must be set before
 * it is checked or requested. GetPermission chains them: it checks first, and only when a grant is
 * missing does it rebuild the array and request it. Below API 23 every group counts as granted and
 * no request is made.
 */
package com.bralador.pqbos.library;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqbos.topatom.control.signal.ImageViewActivity;

public class PermissionLib
{
    /**
     * Group type codes passed as PermissionType; each selects one case in SetPermmissionArray, and
     * CAMERA_LOCATION combines the camera and location lists.
     */
    public static final int CAMERA_PERMISSION = 1;
    public static final int LOCATION_PERMISSION = 2;
    public static final int PHONE_PERMISSION = 3;
    public static final int SMS_PERMISSION = 4;
    public static final int MICROPHONE_PERMISSION = 5;
    public static final int ACCOUNT_PERMISSION= 6;
    public static final int READ_CONTACTS= 7;
    public static final int WRITE_CONTACTS = 8;
    public static final int CAMERA_LOCATION = 9;
    public static final int BLUETOOTH_PERMISSION = 10;
    public static final int LOCATIONGPS_PERMISSION = 11;
    public static final int ALARM_PERMISSION= 12;

    /**
     * Holds the type code of the group last built by SetPermmissionArray; it stays 0 until the
     * first known type is set.
     */
    public static int n_ISREQUESTEDNUMBER =0;
    /**
     * Permissions of the current group, shared by all methods; it starts empty, and an empty array
     * counts as granted and needs no request.
     */
    public static String[] permissionArray = new String[]{};

    /**
     * Overwritten with the application's activity context on each GetPermission and
     * CheckPermission call; CheckPermission queries this, not its context argument.
     */
    public static Context mContext = null;

    /**
     * Set true once a request is started, and cleared again before requestPermission returns on
     * every path.
     */
    public static boolean isPermissionRequesting = false;

    /**
     * One request code is used for every group, so the code alone does not tell which group was
     * asked for; n_ISREQUESTEDNUMBER holds that.
     */
    public static int sRequestCode = 1000;

    //권한받아오는 함수(이 함수만 사용해야함)
    public static void GetPermission(int PermissionType, Context context)
    {
        Log.d("GetPermission()", "PermissionType : " + PermissionType + " OS_Version : " + android.os.Build.VERSION.SDK_INT);
        mContext = ContextApplication.getInstance().getActivityContext();
        // The context argument is not forwarded because CheckPermission reads mContext.
        // CheckPermission has already built permissionArray for this type, and the next call
        // rebuilds the same list before the request.
        if (CheckPermission(PermissionType,null) == false)
        {
            SetPermmissionArray(PermissionType);

            requestPermission(context);
        }
    }
    //권한체크 함수
    public static boolean CheckPermission(int PermissionType, Context context)
    {
        mContext = ContextApplication.getInstance().getActivityContext();
        // Runtime permissions start at API 23; earlier devices grant at install, so the array is
        // not even built here.
        if(android.os.Build.VERSION.SDK_INT < 23)
        {
            return true;
        }


        SetPermmissionArray(PermissionType);


        boolean isGranted = true;
        // All entries are checked with no early exit, so one denied permission makes the result
        // false. For example, under CAMERA_LOCATION, CAMERA granted and ACCESS_FINE_LOCATION
        // denied gives false. An empty array skips the loop and returns true.
        for( String permistion : permissionArray)
        {
            Log.d("CheckPermission()", "PermissionType : " + PermissionType + " PermissionName : " + permistion + " isGranted : " + mContext.checkSelfPermission(permistion));
            if( mContext.checkSelfPermission(permistion) != PackageManager.PERMISSION_GRANTED)
            {
                isGranted = false;
            }
        }

        Log.d("CheckPermission()", "return : " + isGranted);
        return isGranted;
    }
    public static void SetPermmissionArray(int PermissionType)
    {
        // Types without a case leave permissionArray and n_ISREQUESTEDNUMBER as the previous
        // call set them.
        switch (PermissionType)
        {
            case CAMERA_LOCATION:
            {
                n_ISREQUESTEDNUMBER=CAMERA_LOCATION;
                permissionArray = new String[]
                        {
                                Manifest.permission.CAMERA
                                ,Manifest.permission.ACCESS_FINE_LOCATION
                                ,Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS
                                ,Manifest.permission.ACCESS_COARSE_LOCATION
                        };
            }break;

            case CAMERA_PERMISSION:
            {
                n_ISREQUESTEDNUMBER=CAMERA_PERMISSION;
                permissionArray = new String[]
                        {
                                Manifest.permission.CAMERA
                        };
            }break;
            case LOCATION_PERMISSION:
            {
                n_ISREQUESTEDNUMBER=LOCATION_PERMISSION;
                // Both branches build the same fine, extra-commands and coarse location list, so
                // the outcome does not change at Android 10.
                if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                {

                    permissionArray = new String[]
                            {
                                    Manifest.permission.ACCESS_FINE_LOCATION
                                    ,Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS

                                    ,Manifest.permission.ACCESS_COARSE_LOCATION

                            };
                }
                else {
                    permissionArray = new String[]
                            {
                                    Manifest.permission.ACCESS_FINE_LOCATION
                                    ,Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS
                                    ,Manifest.permission.ACCESS_COARSE_LOCATION
                            };
                }
            }break;
            case PHONE_PERMISSION:
            {
                n_ISREQUESTEDNUMBER=PHONE_PERMISSION;
                // From Android 11, READ_PHONE_NUMBERS takes the place of READ_PHONE_STATE. API 30
                // yields CALL_PHONE plus READ_PHONE_NUMBERS, while API 29 yields CALL_PHONE plus
                // READ_PHONE_STATE.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    permissionArray = new String[]
                            {
                                    Manifest.permission.CALL_PHONE
                                    ,Manifest.permission.READ_PHONE_NUMBERS
                            };

                } else {
                    permissionArray = new String[]
                            {
                                    Manifest.permission.CALL_PHONE
                                    ,Manifest.permission.READ_PHONE_STATE
                            };
                }
            }break;
            case SMS_PERMISSION:
            {
                n_ISREQUESTEDNUMBER=SMS_PERMISSION;
                permissionArray = new String[]
                        {
                                Manifest.permission.SEND_SMS
                                ,Manifest.permission.RECEIVE_SMS
                        };
            }break;
            case MICROPHONE_PERMISSION:
            {
                n_ISREQUESTEDNUMBER=MICROPHONE_PERMISSION;
                permissionArray = new String[]
                        {
                                Manifest.permission.RECORD_AUDIO

                        };
            }break;

            case ACCOUNT_PERMISSION:
            {
                n_ISREQUESTEDNUMBER=ACCOUNT_PERMISSION;
                permissionArray = new String[]
                        {
                                Manifest.permission.GET_ACCOUNTS
                        };
            }break;

            // This group also holds WRITE_CONTACTS, so READ_CONTACTS counts as granted only when
            // both contact permissions are granted.
            case READ_CONTACTS:
            {
                n_ISREQUESTEDNUMBER=READ_CONTACTS;
                permissionArray = new String[]
                        {
                                Manifest.permission.READ_CONTACTS
                                ,Manifest.permission.WRITE_CONTACTS
                        };
            }break;

            case WRITE_CONTACTS:
            {
                n_ISREQUESTEDNUMBER=WRITE_CONTACTS;
                permissionArray = new String[]
                        {
                                Manifest.permission.WRITE_CONTACTS
                        };
            }break;

            case BLUETOOTH_PERMISSION:
            {
                n_ISREQUESTEDNUMBER=BLUETOOTH_PERMISSION;
                // From Android 12 the three Bluetooth permissions come ahead of the location ones;
                // older versions get only the location list.
                if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                {
                    permissionArray = new String[]
                            {
                                    Manifest.permission.BLUETOOTH_ADVERTISE,
                                    Manifest.permission.BLUETOOTH_CONNECT,
                                    Manifest.permission.BLUETOOTH_SCAN ,
                                    Manifest.permission.ACCESS_FINE_LOCATION
                                    ,Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS

                                    ,Manifest.permission.ACCESS_COARSE_LOCATION
                            };
                }
                else
                {
                    permissionArray = new String[]
                            {
                                    Manifest.permission.ACCESS_FINE_LOCATION
                                    ,Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS

                                    ,Manifest.permission.ACCESS_COARSE_LOCATION
                            };
                }
            }break;
            case LOCATIONGPS_PERMISSION:
            {
                n_ISREQUESTEDNUMBER=LOCATIONGPS_PERMISSION;
                // From Android 10 this group checks ACCESS_BACKGROUND_LOCATION alone, while
                // foreground location is covered by LOCATION_PERMISSION. Below Android 10 it falls
                // back to the plain location list.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    permissionArray = new String[]
                            {
                                    Manifest.permission.ACCESS_BACKGROUND_LOCATION
                            };
                } else {
                    permissionArray = new String[]
                            {
                                    Manifest.permission.ACCESS_FINE_LOCATION
                                    ,Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS
                                    ,Manifest.permission.ACCESS_COARSE_LOCATION
                            };
                }
            }break;
            case ALARM_PERMISSION:
            {
                n_ISREQUESTEDNUMBER=ALARM_PERMISSION;
                // Exact-alarm permissions exist from Android 12, and Android 13 adds
                // USE_EXACT_ALARM. On API 23 to 30 the array is empty, so CheckPermission returns
                // true and requestPermission returns true without showing a dialog.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                {
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    {
                        permissionArray = new String[]
                                {
                                        Manifest.permission.USE_EXACT_ALARM,
                                        Manifest.permission.SCHEDULE_EXACT_ALARM

                                };
                    }
                    else
                    {
                        permissionArray = new String[]
                                {
                                        Manifest.permission.SCHEDULE_EXACT_ALARM
                                };
                    }


                }
                else
                {
                    permissionArray = new String[]
                            {

                            };
                }

            }break;


            // With the initial empty array, an unknown type such as 0 or 13 is therefore reported
            // as granted.
            default:
                break;
        }
    }

    /**
     * Asks the system for every permission in permissionArray, which the caller must have set
     * first. It returns true only when the array is empty on API 23 or later. Every other path
     * returns false, including one that has just started a request, because the user's answer
     * arrives later through the activity's permission result callback.
     */
    public static boolean requestPermission(Context context) {
        if( android.os.Build.VERSION.SDK_INT >= 23)
        {
            String[] permissions = permissionArray;
            if (permissions.length > 0) {
                if (isPermissionRequesting == false) {
                    // Only an ImageViewActivity argument is used as the requesting activity. Any
                    // other context, even another Activity, is replaced by the application's
                    // current activity context, which must be an Activity or the cast throws
                    // ClassCastException.
                    if(context instanceof ImageViewActivity)
                    {
                        ActivityCompat.requestPermissions((Activity) context, permissions, sRequestCode);
                    }
                    else
                    {
                        ActivityCompat.requestPermissions((Activity) ContextApplication.getInstance().getActivityContext(), PermissionLib.permissionArray, sRequestCode);
                    }

                    isPermissionRequesting = true;
                }
            } else {
                isPermissionRequesting = false;
                return true;
            }
        }

        // Reached after a started request, after a skipped one and below API 23, so the flag is
        // false whenever this method returns false.
        isPermissionRequesting = false;

        return false;
    }
}
