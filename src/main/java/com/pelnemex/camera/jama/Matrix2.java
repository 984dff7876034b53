/*
 * Dense double matrix stored as an array of row arrays, with row and column counts fixed at
 * construction. The factories build identity or constant-diagonal matrices of any shape by filling
 * the cells where row equals column. getData hands out the live backing array, and the factories
 * write through it directly. copy and clone make an independent deep copy, while the array
 * constructor adopts the caller's array as it is.
 */
package com.pelnemex.camera.jama;

import java.io.Serializable;

public class Matrix2 implements Cloneable, Serializable {
    private int rowCount;
    private int columnCount;
    private double[][] data;

    /**
     * New cells start at 0.0, as Java zero-fills double arrays.
     */
    public Matrix2(int m, int n) {
        this.rowCount = m;
        this.columnCount = n;
        this.data = new double[m][n];
    }

    /**
     * Works for non-square shapes: identity(2, 4) gives rows [1,0,0,0] and [0,1,0,0].
     */
    public static Matrix2 identity(int rowCount, int columnCount) {
        Matrix2 result = new Matrix2(rowCount, columnCount);
        double[][] data = result.getData();

        for(int i = 0; i < rowCount; ++i) {
            for(int j = 0; j < columnCount; ++j) {
                data[i][j] = i == j ? 1.0D : 0.0D;
            }
        }

        return result;
    }

    public static Matrix2 diagonal(int rowCount, int columnCount, double diagonalValue) {
        Matrix2 result = new Matrix2(rowCount, columnCount);
        double[][] data = result.getData();

        for(int i = 0; i < rowCount; ++i) {
            for(int j = 0; j < columnCount; ++j) {
                data[i][j] = i == j ? diagonalValue : 0.0D;
            }
        }

        return result;
    }

    public Matrix2 copy() {
        Matrix2 result = new Matrix2(this.rowCount, this.columnCount);
        double[][] data = result.getData();

        for(int i = 0; i < this.rowCount; ++i) {
            for(int j = 0; j < this.columnCount; ++j) {
                data[i][j] = this.data[i][j];
            }
        }

        return result;
    }

    /**
     * Returns the backing array itself, so writes through it change this matrix.
     */
    public double[][] getData() {
        return this.data;
    }

    /**
     * Only this matrix's shape is used; its contents are ignored.
     */
    public Matrix2 identityLike() {
        Matrix2 result = new Matrix2(this.rowCount, this.columnCount);
        double[][] data = result.getData();

        for(int i = 0; i < this.rowCount; ++i) {
            for(int j = 0; j < this.columnCount; ++j) {
                data[i][j] = i == j ? 1.0D : 0.0D;
            }
        }

        return result;
    }

    @Override
    public Object clone() {
        // Returns a deep copy made by copy rather than by Object.clone, so no
        // CloneNotSupportedException handling is needed.
        return this.copy();
    }

    @Override
    public String toString() {
        String info = "";

        for(int i = 0; i < this.rowCount; ++i) {
            for(int j = 0; j < this.columnCount; ++j) {
                info = info + this.data[i][j] + "\t";
            }

            info = info + "\n";
        }

        return info;
    }

    /**
     * Keeps a reference to the given array without copying it, so later writes by the caller show
     * up here. Every row must match the first row's length, or IllegalArgumentException is thrown;
     * an empty outer array fails at data[0] instead.
     */
    public Matrix2(double[][] data) {
        this.rowCount = data.length;
        this.columnCount = data[0].length;
        double[][] rows = data;
        int rowTotal = data.length;

        for(int i = 0; i < rowTotal; ++i) {
            double[] row = rows[i];
            if (row.length != this.columnCount) {
                throw new IllegalArgumentException("All rows must have the same length.");
            }
        }

        this.data = data;
    }
}
