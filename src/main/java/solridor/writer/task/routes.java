/*
 * Holds one shared ReverseTaskWebWriterCode instance from each of three packages, reached as
 * routes.TaskWebWriterCode, routes.javascript.TaskWebWriterCode or routes.ref.TaskWebWriterCode.
 */
package solridor.writer.task;

public class routes {
  
  public static final solridor.writer.task.ReverseTaskWebWriterCode TaskWebWriterCode = new solridor.writer.task.ReverseTaskWebWriterCode();
  
  public static class javascript {
    
        public static final solridor.writer.task.javascript.ReverseTaskWebWriterCode TaskWebWriterCode = new solridor.writer.task.javascript.ReverseTaskWebWriterCode();
      
  }
  
  public static class ref {
    
        /**
         * Initialised only when routes.ref is first accessed; being final, every caller then
         * shares this instance.
         */
        public static final solridor.writer.task.ref.ReverseTaskWebWriterCode TaskWebWriterCode = new solridor.writer.task.ref.ReverseTaskWebWriterCode();
        
  }

}
