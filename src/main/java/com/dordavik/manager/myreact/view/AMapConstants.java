/*
 * Holds one shared single-slot queue that hands an activity's result string to
 * startActivityForResult.
 */
package com.dordavik.manager.myreact.view;

import java.util.concurrent.ArrayBlockingQueue;

 public class AMapConstants {
     /**
      * 用于存放 Activity 返回结果
      * 队列长度为 1
      */
    public static ArrayBlockingQueue<String> myBlockingQueue = new ArrayBlockingQueue<String>(1);
 }
