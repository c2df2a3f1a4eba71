package fentevik.graph;

/**
 * The graph of users that Mixi and ThreadMixi each create. Neither facade calls a member of it
 * yet, so it holds nothing.
 */
public class Graph {
}
