/*
 * Holds one shared ReverseFlowWebWriterCode instance from each of three packages, reached as
 * routes.FlowWebWriterCode, routes.javascript.FlowWebWriterCode or routes.ref.FlowWebWriterCode.
 */
package solridor.writer.flow;

public class routes {
  
  public static final solridor.writer.flow.ReverseFlowWebWriterCode FlowWebWriterCode = new solridor.writer.flow.ReverseFlowWebWriterCode();
  
  public static class javascript {
    
        /**
         * Created lazily, on first use of the nested javascript class, independent of the outer
         * field.
         */
        public static final solridor.writer.flow.javascript.ReverseFlowWebWriterCode FlowWebWriterCode = new solridor.writer.flow.javascript.ReverseFlowWebWriterCode();
      
  }
  
  public static class ref {
    
        public static final solridor.writer.flow.ref.ReverseFlowWebWriterCode FlowWebWriterCode = new solridor.writer.flow.ref.ReverseFlowWebWriterCode();
        
  }

}
