package com.example.ijkplayer_x86_64;

public final class R {
	
  /** 
   * string 资源索引(public final static) 
   */  
	public static final class string{  
        public final static int app_name = 0x7f090059;  
    }  

}
