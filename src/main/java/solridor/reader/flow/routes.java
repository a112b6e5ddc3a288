/*
 * Holds one shared ReverseFlowWebReaderCode instance from each of three packages, reached as
 * routes.FlowWebReaderCode, routes.javascript.FlowWebReaderCode or routes.ref.FlowWebReaderCode.
 */
package solridor.reader.flow;

public class routes {
  
  public static final solridor.reader.flow.ReverseFlowWebReaderCode FlowWebReaderCode = new solridor.reader.flow.ReverseFlowWebReaderCode();
  
  public static class javascript {
    
        /**
         * Built only when the nested javascript class is first used, not when the outer routes
         * class loads.
         */
        public static final solridor.reader.flow.javascript.ReverseFlowWebReaderCode FlowWebReaderCode = new solridor.reader.flow.javascript.ReverseFlowWebReaderCode();
      
  }
  
  public static class ref {
    
        public static final solridor.reader.flow.ref.ReverseFlowWebReaderCode FlowWebReaderCode = new solridor.reader.flow.ref.ReverseFlowWebReaderCode();
        
  }

}
