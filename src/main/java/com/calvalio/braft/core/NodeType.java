/*
 * Node kinds with lowercase text forms; stringTo reverses toString, returns null for other strings
 * and throws NullPointerException on a null argument.
 */
package com.calvalio.braft.core;

public enum NodeType{
    LIGHT,
    ALL;

    @Override
    public String toString() {
        if(this == ALL){
            return "all";
        }else if(this == LIGHT){
            return "light";
        }else{
            return "null";
        }
    }

    public static NodeType stringTo(String nodeType){
        if(nodeType.equals("all")){
            return ALL;
        }else if(nodeType.equals("light")){
            return LIGHT;
        }else{
            return null;
        }
    }

}
