/*
 * Holds one shared ReverseTaskWebReaderCode instance from each of three packages, reached as
 * routes.TaskWebReaderCode, routes.javascript.TaskWebReaderCode or routes.ref.TaskWebReaderCode.
 */
package solridor.reader.task;

public class routes {
  
  public static final solridor.reader.task.ReverseTaskWebReaderCode TaskWebReaderCode = new solridor.reader.task.ReverseTaskWebReaderCode();
  
  public static class javascript {
    
        public static final solridor.reader.task.javascript.ReverseTaskWebReaderCode TaskWebReaderCode = new solridor.reader.task.javascript.ReverseTaskWebReaderCode();
      
  }
  
  public static class ref {
    
        /**
         * The nested ref class initialises on its own, so this instance is created only on first
         * access to routes.ref.
         */
        public static final solridor.reader.task.ref.ReverseTaskWebReaderCode TaskWebReaderCode = new solridor.reader.task.ref.ReverseTaskWebReaderCode();
        
  }

}
