/*
 * Wraps one SysInfoBean under sys_info; it stays null until setSys_info runs.
 */
package com.lorretro.qdw.qdw.bean;

public class LorretroResponse
{
   private SysInfoBean sys_info;

   public SysInfoBean getSys_info() {
      return sys_info;
   }

   public void setSys_info(SysInfoBean sys_info) {
      this.sys_info = sys_info;
   }

}
