/*
 * A Binder subclass that adds no members; TcpService.onBind returns MyBinder, not this class.
 */
package com.sylania.logic;

import android.os.Binder;

public class TcpBinder extends Binder {


}
