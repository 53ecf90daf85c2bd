package kr.LanleVo.RoadCatIntimate.resources;

public final class R {
    private R() { /* this class is not instantiable */ }
    
    public static final class drawable {
        public static final int notification_small_icon = 2130771968;
        
        private drawable() { /* this class is not instantiable */ }
    }
}
